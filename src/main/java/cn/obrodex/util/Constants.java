/*
 * Holds the app's process-wide settings and shared state as static fields. These cover screen
 * size, storage paths, server interface paths, command and request codes, microblog endpoints and
 * keys, location and signed-in user data. Most fields are non-final and many start empty, so a
 * real value has to be assigned at runtime. Once assigned, that value is seen by every class that
 * reads the field; for example, the image loaders build their scratch path from SDCARD_PATH and
 * PATH_TEMP. The final int codes and INTERFACE_ paths are fixed at compile time.
 */
package cn.obrodex.util;

import cn.obrodex.dataaccess.bean.FullViewBean;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.dataaccess.bean.MoreBaseBean;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.dataaccess.bean.UserBean;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	// app info
	public static final String TAG = "yunlai";
	/**
	 * Defaults of 480 by 800 pixels, kept only until reassigned.
	 */
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;
	
	/**
	 * The image loaders prepend this root to PATH_TEMP for their scratch files, so it must be set
	 * before a download builds that path.
	 */
	public static String SDCARD_PATH = "";
	public static String APP_NAME = "";
	public static String ACCESS_SERVICE_LINK = "";
	public static int SHOW_SHOP = 1;
	
	public static int SHOP_ID = 0;
	public static int SITE_ID = 0;
	
	/**
	 * Each PATH_ string is concatenated once, during class initialization, from whatever APP_NAME
	 * holds at that moment. Assigning APP_NAME later leaves these paths unchanged unless they are
	 * reassigned as well.
	 */
	public static String PATH_APP = "/" + Constants.APP_NAME + "/";
	public static String PATH_USER = "/" + Constants.APP_NAME + "/usersHead/";
	public static String PATH_PRODUCT = "/" + Constants.APP_NAME + "/product/";
	public static String PATH_SERVICE = "/" + Constants.APP_NAME + "/service/";
	public static String PATH_COMMUNITY = "/" + Constants.APP_NAME + "/community/";
	public static String PATH_HOT = "/" + Constants.APP_NAME + "/hot/";
	public static String PATH_MORE = "/" + Constants.APP_NAME + "/more/";
	/**
	 * Scratch directory for the image loaders, which name files in it by pool thread id plus file
	 * name.
	 */
	public static String PATH_TEMP = "/" + Constants.APP_NAME + "/temp/";
	public static String PATH_VIDEO = "/" + Constants.APP_NAME + "/video/";
	public static String PATH_LOG = "/" + Constants.APP_NAME + "/log/";
	
	//客户端配置的接口
	public static String YY_SEARCH = "";
	public static String REG_LINK = "";
	public static String FEEDBACK = "";
	public static String SHOP_LINK = "";
	public static String APP_DOWLOAD_LINK = "";
	public static String INVITE_FRIEND_SMS_CONTENT = "";
	public static String SHARE_CONTENT = "";
	public static String EMAIL_SUBJECT = "";
	public static String EMAIL_CONTENT = "";
	
	/**
	 * Shared mutable lists. ArrayList isn't synchronized, so writers on different threads need
	 * their own locking. Readers that kept the old list object won't see a replacement assigned to
	 * the field.
	 */
	public static List<PartInfoBean> HOT_PART_LIST = new ArrayList<PartInfoBean>();
	public static List<PartInfoBean> PRODUCT_PART_LIST = new ArrayList<PartInfoBean>();
	public static List<PartInfoBean> TAB_PART_LIST = new ArrayList<PartInfoBean>();
	
	public static int isSolid = 0;
	
	//影音
	public static MediaListInfoBean MEDIA_LIST = new MediaListInfoBean();
	
	// more
	public static List<MoreBaseBean> MORE_ITEM_LIST = new ArrayList<MoreBaseBean>(); 
	
	// fullview
	public static List<FullViewBean> FULL_VIEW_LIST = new ArrayList<FullViewBean>();
	
	// 版本号
	public static final String OAUTH_VERSION_2_A = "2.a";

	// SinaWeibo
	public static String SINA_WEIBO_BIND_URL = "https://api.weibo.com/oauth2/authorize";
	public static String SINA_WEIBO_APP_KEY = "";
	public static String SINA_WEIBO_APP_SECKET = "";
	public static String SINA_WEIBO_REDIRECT_URI = "";
	public static String SINA_WEIBO_ACCESS_URL = "http://api.weibo.com/oauth2/access_token";
	public static String SINA_WEIBO_USER_INFO_URL = "https://api.weibo.com/2/users/show.json";
	public static String SINA_WEIBO_PUBLISH = "https://api.weibo.com/2/statuses/update.json";
	public static String SINA_WEIBO_PUBLISH_PIC = "https://api.weibo.com/2/statuses/upload.json";

	// TencentWeibo
	public static String TENCENT_WEIBO_AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	public static String TENCENT_WEIBO_ACCESS_TOKEN_URL = "https://open.t.qq.com/cgi-bin/oauth2/access_token";
	public static String TENCENT_WEIBO_USER_INFO_URL = "https://open.t.qq.com/api/user/info";
	public static String TENCENT_WEIBO_PUBLISH = "https://open.t.qq.com/api/t/add";
	public static String TENCENT_WEIBO_PUBLISH_PIC = "https://open.t.qq.com/api/t/add_pic";
	public static String TENCENT_WEIBO_PUBLISH_PIC_URL = "https://open.t.qq.com/api/t/add_pic_url";
	public static String TENCENT_WEIBO_APP_KEY = "";
	public static String TENCENT_WEIBO_APP_SECKET = "";

	/**
	 * Content-type codes 1 to 4. They overlap numerically with the CMD_ and VER_ codes, so a value
	 * means something only together with the field it came from.
	 */
	public static final int PRETTY_PIC = 1;
	public static final int VIDEO = 2;
	public static final int WALLPAPER = 3;
	public static final int FULLVIEW = 4;
	
	/**
	 * Command codes 1 to 17, one per request type. Each has an INTERFACE_ path with the same
	 * suffix below, for example CMD_COMMENT_LIST and INTERFACE_COMMENT_LIST.
	 */
	public static final int CMD_HOT_INFO = 1;
	public static final int CMD_DISCOUNT_INFO = 2;
	public static final int CMD_COMPANY_TRENDS = 3;
	public static final int CMD_PRETTY_PIC = 4;
	public static final int CMD_WALLPAPER = 5;
	public static final int CMD_COMMUNITY = 6;
	public static final int CMD_SERVICE = 7;
	public static final int CMD_MORE = 8;
	public static final int CMD_PUSH = 9;
	public static final int CMD_APNS = 10;
	public static final int CMD_OAUTH = 11;
	public static final int CMD_COMMENT = 12;
	public static final int CMD_COMMENT_LIST = 13;
	public static final int CMD_COMMENT_DETAIL = 14;
	public static final int CMD_COMMENT_REPLY = 15;
	public static final int CMD_ADVERTISEMENT = 16;
	public static final int CMD_REVERSE = 17;

	/**
	 * Version keys 1 to 15 with no gaps and no repeats.
	 */
	public static final int VER_PRETTY_PIC = 1;
	public static final int VER_WALLPAPER = 2;
	public static final int VER_BUSINESS = 3;
	public static final int VER_HOTLINE = 4;
	public static final int VER_BRANCH = 5;
	public static final int VER_COMMUNITY = 6;
	public static final int VER_HOT_INFO = 7;
	public static final int VER_PROMOTIONS = 8;
	public static final int VER_COMPANY_NEWS = 9;
	public static final int VER_BODY = 10;
	public static final int VER_PUSH = 11;
	public static final int VER_FANS_WALL_NEW = 12;
	public static final int VER_ADVERTISEMENT_TOP = 13;
	public static final int VER_ADVERTISEMENT_FOOT = 14;
	public static final int VER_MARK = 15;
	/**
	 * VER_COUNT equals VER_MARK, the highest of the fifteen consecutive keys, so it is also the
	 * number of keys.
	 */
	public static final int VER_COUNT = 15;
	
	/**
	 * Every path starts with '/' and ends in '?param=', so the request's parameter value is
	 * appended directly after it.
	 */
	public static final String INTERFACE_HOT_INFO = "/hot/recommand.do?param=";
	public static final String INTERFACE_DISCOUNT_INFO = "/hot/pre.do?param=";
	public static final String INTERFACE_COMPANY_TRENDS = "/hot/dynamic.do?param=";
	public static final String INTERFACE_PRETTY_PIC = "/products.do?param=";
	public static final String INTERFACE_WALLPAPER = "/download/pic.do?param=";
	public static final String INTERFACE_COMMUNITY = "/community/link.do?param=";
	public static final String INTERFACE_SERVICE = "/service/custom.do?param=";
	public static final String INTERFACE_MORE = "/service/about.do?param=";
	public static final String INTERFACE_PUSH = "/push.do?param=";
	public static final String INTERFACE_REVERSE = "/book/onlinebook.do?param=";
	public static final String INTERFACE_APNS = "/apns.do?param=";
	public static final String INTERFACE_OAUTH = "/weibo/authorization.do?param=";
	public static final String INTERFACE_COMMENT = "/comment/pro.do?param=";
	public static final String INTERFACE_COMMENT_LIST = "/comment/list.do?param=";
	public static final String INTERFACE_COMMENT_DETAIL = "/comment/details.do?param=";
	public static final String INTERFACE_COMMENT_REPLY = "/comment/reply.do?param=";
	public static final String INTERFACE_ADVERTISEMENT = "/ad/advertising.do?param=";
	
	/**
	 * Uses the Android asset URI scheme, so it names the video folder inside the app package's
	 * assets rather than a file on storage.
	 */
	public static final String VIDEO_PATH = "file:///android_asset/video/";
	
	/**
	 * Request codes 103 to 107 and 108 to 112 are all distinct, so each returned result can be
	 * matched to the request that made it.
	 */
	public static final int EDIT_MY_SERVICE = 103;
	public static final int EDIT_MAP_REQUEST = 104;
	public static final int EDIT_CAMERA_REQUEST = 105;
	public static final int EDIT_ALBUM_REQUEST = 106;
	public static final int EDIT_PHOTO_CUT_REQUEST = 107;

	public static final int COMMENT_REPLY_REQUEST = 108;
	public static final int PUBLISH_COMMENT_REQUEST = 109;
	public static final int WEIBOBIND_REQUEST = 110;
	public static final int WEIBO_SHARE_REQUEST = 111;
	public static final int PUBLISH_COMMENT_BIND_REQUEST = 112;
	
	/**
	 * Starts at -1, below every VER_ key, so it can't be mistaken for any of them.
	 */
	public static int VER_PUSH_CURRENT = -1;
	// location
	public static String PROVINCE_NOW = "";
	public static String CITY_NOW = "";
	public static String LOCATION = "";
	public static boolean GETED_LOCATION = false;
	public static String DEFAULT_LOCATION = "";
	//app运行前，后台
	public static boolean isAppRunning = false;	
	
	public static String MAC_ADDRESS = "";
	
	//getAccount
	public static UserBean SINA_USER_INFO = null;
	public static UserBean TENCENT_USER_INFO = null;
	/**
	 * Neither the field nor the array is final, so any class can change the two service names at
	 * indexes 0 and 1.
	 */
	public static String[] weiboType = {"sina", "tencent"};
	public static String APP_URL = "";
	
	//分享微信
	public static IWXAPI api;
	public static final int THUMB_SIZE = 114;
	public static boolean isFromWX = false;
	public static String tra = "";
	public static int weixin = 1;
}
