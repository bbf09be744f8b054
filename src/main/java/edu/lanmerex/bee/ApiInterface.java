/*
 * Holds a fixed catalogue of server endpoint paths as public string constants, grouped loosely by
 * feature: startup adverts, news, phonebook, points, notifications, user accounts, cooperation
 * units, usage reporting and SMS codes. Each value starts with a slash and has no scheme, host or
 * port, so whoever sends a request must put a base address in front of it. Nothing here reads,
 * joins or checks the paths; the class only gives them names.
 */
package edu.lanmerex.bee;

/**
 * Every member is a static final String set from a literal, which makes each a compile-time
 * constant that javac copies into the classes using it; after a path is edited, those callers must
 * be recompiled too, or they keep the old text.
 */
public class ApiInterface {

	public static final String ADV_GETAPPSTARTADV = "/adv/getappstartadv.jhtm";//http://服务地址/adv/getappstartadv.jhtm
	
	public static final String ADV_GETAPPPOPADV = "/adv/getapppopadv.jhtm";//http://服务地址/adv/getapppopadv.jhtm
	
	/**
	 * ARTICLE, CATEGORY, SEARCH, SHOPHELP and CONFIG have no .jhtm suffix and no trailing slash,
	 * so text appended to one lands straight after its last letter: ARTICLE + "12" gives
	 * "/article12", not "/article/12".
	 */
	public static final String ARTICLE = "/article";//http://服务地址/article
	
	public static final String APP_UPDATE = "/upgrade/upgrade.jhtm";//app升级http://服务地址/upgrade/upgrade.jhtm

	/**
	 * Written "final static" rather than "static final"; the order of modifiers changes nothing,
	 * here or in the other entries written this way.
	 */
	public final static String UPDATE_OTHERAPP = "/app/getupgradeinfo.jhtm";//应用升级检测
	
	public static final String FEEDBACK_TAGS = "/feedback/tags.jhtm";//http://服务地址/feedback/tags.jhtm 获取意见反馈的标签
	
	public static final String FEEDBACK_SUBMIT = "/feedback/submit.jhtm";//http://服务地址/feedback/submit.jhtm 提交反馈信息
	
	public static final String SEARCH_APP = "/app/search.jhtm";//应用搜索
	
	//资讯更新地址
	public static final String NEWS_TYPE = "/news/cats.jhtm";//http://服务URL/news/cats.jhtm
	/**
	 * The news reads share the /news prefix, but saving a review uses /newsreview, so moving the
	 * news routes means changing REVIEWS_SAVE separately.
	 */
	public static final String NEWS_LIST = "/news/list.jhtm";//http://服务URL/news/list.jhtm
	public static final String NEWS_INFO = "/news/view.jhtm";//http://服务URL/news/view.jhtm
	public static final String NEWS_REVIEWS = "/news/reviews.jhtm";//http://服务URL/news/reviews.jhtm
	public final static String SEARCH_NEWS = "/news/search.jhtm";//资讯搜索
	public final static String REVIEWS_SAVE = "/newsreview/save.jhtm";//提交资讯评论
	
	
	public final static String APPSTARTUPDATA = "/basicdata/getstartupdata.jhtm";//启动时需要的数据
	
	public static final String PHONEBOOK_CHILDDEPTS = "/phonebook/childdepts.jhtm";//http://服务地址/phonebook/childdepts.jhtm 获取子部门列表
	public static final String PHONEBOOK_DEPTCONTRACTS = "/phonebook/deptcontracts.jhtm";//http://服务地址/phonebook/deptcontracts.jhtm 获取某单位下的联系人列表
	public static final String PHONEBOOK_ROOTDEPTS = "/phonebook/rootdepts.jhtm";//http://服务地址/phonebook/rootdepts.jhtm 获取根部门列表
	public static final String PHONEBOOK_GGPHONELIST = "/phonebook/pubphonelist.jhtm";//http://服务地址/phonebook/pubphonelist.jhtm 公共电话类型部门列表
	public static final String PHONEBOOK_GGPHONEDEPTS = "/phonebook/ggphonedepts.jhtm";//http://服务地址/phonebook/ggphonedepts.jhtm 获取公共电话列表
	/**
	 * The constant name carries an NL prefix that its path segment, deptchains, does not have.
	 */
	public static final String PHONEBOOK_NLDEPTCHAINS = "/phonebook/deptchains.jhtm";
	public static final String PHONEBOOK_SEARCH = "/phonebook/search.jhtm";//http://服务地址/phonebook/search.jhtm 搜索通讯录中的用户信息
	public static final String PHONEBOOK_FREQUSES = "/phonebook/frequses.jhtm";//http://服务地址/phonebook/frequses.jhtm 常用联系人
	/**
	 * Adding and deleting frequent contacts use the segment frequsers, while PHONEBOOK_FREQUSES
	 * uses frequses, one letter shorter; each must stay spelled as written to reach its own route.
	 */
	public static final String PHONEBOOK_ADDFREQUSERS = "/phonebook/addfrequsers.jhtm";//http://服务地址/phonebook/addfrequsers.jhtm 增加常用联系人
	public static final String PHONEBOOK_DELFREQUSERS = "/phonebook/delfrequsers.jhtm";//http://服务地址/phonebook/delfrequsers.jhtm 删除常用联系人
	public static final String PHONEBOOK_SEARCHMYPHONEBOOK = "/phonebook/searchmyphonebook.jhtm";//http://服务地址/phonebook/searchmyphonebook.jhtm 搜索个人通讯录/我的通讯录
	public static final String PHONEBOOK_NLUSERINFO = "/phonebook/nluserinfo.jhtm";
	
	public static final String CATEGORY = "/category";// http://服务URL/category
																							
	public static final String SEARCH = "/search";// http://服务URL/search

	public static final String SHOPHELP = "/shopHelp";// http://服务URL/shopHelp

	public static final String INDEX_ALL = "/index/data.jhtm";// http://服务地址/index/data.jhtm
	
	public static final String MORE_APP_LIST ="/index/moreapplist.jhtm";// http://服务地址/index/moreapplist.jhtm
																			
	public static final String LINKS_COMMON = "/app/listcommlink.jhtm";// 全局链接//http://服务地址/app/listcommlink.jhtm

	public static final String CONFIG = "/config";// http://服务URL/config

	/**
	 * Password login sits under /user, while the automatic re-login below sits under /login, so
	 * the two share no prefix.
	 */
	public static final String USER_LOGIN = "/user/login.jhtm"; //login.jhtm登录教务系统
	public static final String USER_AUTO_LOGIN = "/login/auto_login.jhtm";// 原密码自动登录 //http://服务地址/login/auto_login.jhtm

	/**
	 * Check-in info is read from /member, while the sign-in action and the other points data live
	 * under /point.
	 */
	public static final String CHECKIN_INFO = "/member/checkininfo.jhtm"; // 获取签到信息//http://服务地址/member/checkininfo.jhtm
	
	public static final String POINT_SIGNIN = "/point/signin.jhtm";// 签到接口//http://服务地址/point/signin.jhtm
	
	public static final String POINT_TOTAL = "/point/total.jhtm";// 获取当前总积分//http://服务地址/point/total.jhtm
	
	public static final String POINT_OPEN = "/point/open.jhtm";// 奖励点开宝箱//http://服务地址/point/open.jhtm
	
	public static final String POINT_LIST = "/point/list.jhtm";// 积分收支列表//http://服务地址/point/list.jhtm
	
	public static final String POINT_CHART_GET = "/point/chartget.jhtm";// 得到积分收支比例图地址//http://服务地址/point/chartget.jhtm
	
	/**
	 * The /notification paths are spread across the class: this one, unread_notifications_num and
	 * read_all further down, and the MESSAGE_ entries at the end all use different leaf names,
	 * e.g. unreadcount versus unread_notifications_num, so each constant reaches its own route.
	 */
	public static final String NOTIFICATIONS = "/notification/notification.jhtm"; // 通知列表//http://服务地址/notification/notification.jhtm

	public static final String SYSMESSAGE_VIEW = "/sysmessage/view.jhtm"; //http://服务地址/sysmessage/view.jhtm 系统消息通知内容
	
	public static final String VARIABLE_VIEW = "/variable/view.jhtm"; //http://服务地址/variable/view.jhtm  配置信息
	
	public static final String USER_INFO = "/member/info.jhtm"; //http://服务地址/member/info.jhtm  通过教务系统账号获取用户信息
	public static final String USER_MYINFO = "/user/getuserinfo.jhtm"; //http://服务地址/user/getuserinfo.jhtm  通过本系统用户账号获取用户信息
	public static final String USER_GETWATERMARK = "/user/getwatermark.jhtm";//http://服务地址/user/getwatermark.jhtm 获取当前用户的水印信息
	
	public static final String SAVE_MYAPPS = "/app/savemyapps.jhtm";// 保存个人应用配置 //http://服务地址/app/savemyapps.jhtm

	public static final String GET_OPEN_APPINFO = "/app/getopenappinfo.jhtm";//http://服务地址/app/getopenappinfo.jhtm
	
	/**
	 * The only entry that already holds a query string, so any further parameter must be joined
	 * with & rather than ?: FIND_PASSWORD + "&x=1" gives "/password/find.jhtm?os=ANDROID&x=1".
	 */
	public static final String FIND_PASSWORD = "/password/find.jhtm?os=ANDROID";// 找回密码//http://服务地址/password/find.jhtm?os=ANDROID
	public static final String RESETPASSWORD = "/password/resetviaapp.jhtm"; //http://服务地址/password/resetviaapp.jhtm
	
	public static final String APP_DATA = "/app/data.jhtm"; //http://服务地址/app/data.jhtm
	
	//广告地址接口
	public static final String adv_splash = "/adv/splash.jhtm"; 
	/**
	 * Lower-case names such as adv_splash are ordinary constants like the upper-case ones; only
	 * the naming style differs, and since Java names are case-sensitive, references must match the
	 * spelling exactly.
	 */
	public static final String adv_startmust = "/adv/startmust.jhtm";
	
	public static final String user_wxlogin = "/user/wxlogin.jhtm";//微信登录
	public static final String user_changepswd = "/user/changepswd.jhtm";//修改密码
	public static final String user_gps_report = "/usergps/submit.jhtm";//gps定位信息上报
	public static final String verify_password = "/user/verifypassword.jhtm";//确认用户密码
	
	//评估信息
	public static final String app_esti_list = "/appesti/list.jhtm";
	public static final String app_esti_groupscore = "/appesti/groupbyscore.jhtm";
	public static final String APPESTI_SUBMIT = "/appesti/submit.jhtm";
	
	public static final String app_intro = "/app/intro.jhtm";//应用介绍
	public static final String base_appsns = "/basicdata/appsns.jhtm";//http://服务地址/basicdata/appsns.jhtm 应用下首屏微信接口地址和功能呈现形式标记
	
	public static final String COOAPPLY_LIST = "/cooapply/list.jhtm";//http://服务地址/cooapply/list.jhtm 合作单位申请
	
	public static final String COO_LIST = "/coo/list.jhtm";//http://服务地址/coo/list.jhtm 合作单位列表
	public static final String COO_VIEW = "/coo/view.jhtm";//http://服务地址/coo/view.jhtm 合作单位详情
	
	public static final String COOAPPLY_VIEW = "/cooapply/view.jhtm";//http://服务地址/cooapply/view.jhtm 合作单位申请详情
	public static final String COOAPPLY_SUBMIT = "/cooapply/submit.jhtm";//http://服务地址/cooapply/submit.jhtm 提交合作单位申请
	
	public static final String CRASH_UPLOADTXT = "/crash/uploadtxt.jhtm";//http://服务地址/crash/uploadtxt.jhtm 上传crash日志
	
	/**
	 * The segment keeps a capital A in saveAnalyse and is used exactly as written.
	 */
	public static final String MENU_SAVEANALYSE = "/menuanalyse/saveAnalyse.jhtm";//http://服务地址/menuanalyse/saveAnalyse.jhtm
	
	public static final String REPORT_USER_LOGIN  = "/user/reportuserlogin.jhtm";//http://服务地址/user/reportuserlogin.jhtm 登陆统计信息
	public static final String REPORT_APP_LEAVE_TIME  = "/app/reportappleavetime.jhtm";//http://服务地址/app/reportappleavetime.jhtm 应用退出时上报应用停留的时间
	public static final String REPORT_PHONE_INFO  = "/user/reportphoneinfo.jhtm";//http://服务地址/user/reportphoneinfo.jhtm gps开启关闭信息及获取手机状态信息
	//应用马甲打点
	public static final String appuse_operate = "/appuse/operate.jhtm";//http://服务地址/appuse/operate.jhtm
	
	public static final String app_scan = "/app/scan.jhtm";//http://服务地址/app/scan.jhtm
	public static final String app_shortcut = "/app/shortcut.jhtm";//http://服务地址/app/shortcut.jhtm
	
	public static final String unread_notifications_num = "/notification/unread_notifications_num.jhtm";
	public static final String read_all = "/notification/read_all.jhtm";
	public static final String task_uncompleted = "/musttask/uncompleted.jhtm";
	public static final String calendar_events_list = "/calendar/list.jhtm";//获取日程列表
	public static final String calendar_events_add = "/calendar/add.jhtm";//添加日程
	
	//短信验证码
	public static final String VERIFYSMSAUTHCODE = "/smsauthcode/verifySmsAuthCode.jhtm";
	/**
	 * The name begins with GEN, but the path segment is getSmsAuthCode, in the same mixed case as
	 * verifySmsAuthCode above.
	 */
	public static final String GENSMSAUTHCODE = "/smsauthcode/getSmsAuthCode.jhtm";
	
	//消息
	public static final String MESSAGE_LIST = "/notification/list.jhtm"; //获取消息列表
	/**
	 * Message detail is read from /pushmsg, not /notification like the other message entries.
	 */
	public static final String MESSAGE_INFO = "/pushmsg/view.jhtm";
	public static final String MESSAGE_UNREAD_NUM = "/notification/unreadcount.jhtm"; //获取未读消息数目
	public static final String MESSAGE_READALL = "/notification/setallreaded.jhtm"; //标记消息为全部已读

}
