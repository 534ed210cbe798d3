package cn.obrodex.dataaccess.bean;

/** Constants 中使用的数据类 */
public class MediaListInfoBean {
}
