package cn.obrodex.service;

/**
 * 数据服务基类，NetDataLoader 在后台线程中调用。
 */
public abstract class BaseService {
	/** 刷新数据（type 0） */
	public abstract void updateData() throws Exception;

	/** 加载更多数据（type 1） */
	public abstract void getMoreData() throws Exception;
}
