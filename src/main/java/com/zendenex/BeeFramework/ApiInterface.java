/*
 * Collects the server endpoint paths as public string constants, one per remote action such as
 * login, ads, news, notifications, points and the phone book. Each value is a path that starts
 * with a slash and carries no host. StartActivity compares response URLs against
 * ADV_GETAPPSTARTADV and APPSTARTUPDATA with endsWith, so changing either value also changes which
 * responses it acts on. Most paths end in .jhtm; the content-publishing group does not.
 */
package com.zendenex.BeeFramework;

/**
 * 所有接口的相对路径定义
 */
public class ApiInterface {

    /**
     * Like most entries in this class, the crash text upload targets a .jhtm resource.
     */
    public final static String CRASH_UPLOADTXT = "/crash/uploadtxt.jhtm"; // 上传程序崩溃文本


    /** 内容发布部分 **/
    public final static String CATEGORY = "/category"; // 分类
    public final static String ARTICLE = "/article"; // 具体内容

    public final static String CONFIG = "/config"; // 获取配置信息
    /**
     * SEARCH is separate from SEARCH_NEWS and SEARCH_APP, which are .jhtm paths under /news and
     * /app.
     */
    public final static String SEARCH = "/search"; // 搜索
    public final static String SHOPHELP = "/shopHelp"; // 请求商城URL体

    public final static String USER_LOGIN = "/user/login.jhtm"; // 用户登录
    /**
     * The auto-login path sits under /login, while the other user paths sit under /user.
     */
    public final static String USER_AUTO_LOGIN = "/login/auto_login.jhtm"; // 用户自动登录


    public final static String SAVE_MYAPPS = "/app/savemyapps.jhtm";//保存自定义应用到服务器
    public final static String LINKS_COMMON = "/app/listcommlink.jhtm";//获取常用链接列表


    public final static String UPDATE_OTHERAPP = "/app/getupgradeinfo.jhtm"; // 其他APP更新
    public final static String APP_UPDATE = "/upgrade/upgrade.jhtm"; // APP更新


    /**
     * This value already carries a query string, so any further parameter must be joined with an
     * ampersand rather than a question mark.
     */
    public final static String FIND_PASSWORD = "/password/find.jhtm?os=ANDROID"; // 找回密码


    public final static String FEEDBACK_SUBMIT = "/feedback/submit.jhtm"; // 意见反馈提交
    public final static String FEEDBACK_TAGS = "/feedback/tags.jhtm"; // 意见反馈标签列表

    /**
     * StartActivity matches this path with endsWith to learn that startup data has arrived, and
     * then starts the update check.
     */
    public final static String APPSTARTUPDATA = "/basicdata/getstartupdata.jhtm"; // App启动 -- 获取基本信息
    public final static String APPESTI_SUBMIT = "/appesti/submit.jhtm"; // 应用评价接口
    public final static String POINT_LIST = "/point/list.jhtm"; // 用户积分明细
    public final static String POINT_TOTAL = "/point/total.jhtm"; // 用户积分总计
    public final static String POINT_CHART_GET = "/point/chartget.jhtm"; // 积分排行

    /**
     * StartActivity matches this path to handle the start-up ad, reading imagePath and showtime
     * from its data.
     */
    public final static String ADV_GETAPPSTARTADV = "/adv/getappstartadv.jhtm"; // 获取广告
    public final static String ADV_GETAPPPOPADV = "/adv/getapppopadv.jhtm"; // 获取APP运行中弹出广告

    public final static String COOAPPLY_SUBMIT = "/cooapply/submit.jhtm"; // 提交申请


    public final static String COOAPPLY_LIST = "/cooapply/list.jhtm"; // 获取申请内容 列表
    public final static String COOAPPLY_VIEW = "/cooapply/view.jhtm"; // 获取申请内容 详情

    /**
     * The COO_ pair uses /coo and the COOAPPLY_ pair uses /cooapply; their inline comments read
     * the same, but the paths differ.
     */
    public final static String COO_LIST = "/coo/list.jhtm"; // 获取申请内容 列表
    public final static String COO_VIEW = "/coo/view.jhtm"; // 获取申请内容 详情

    /**
     * Several names from here on are lower case. They are still constants and must be referenced
     * by these exact spellings.
     */
    public final static String app_esti_list = "/appesti/list.jhtm";// 获取应用评价列表
    public final static String app_esti_groupscore = "/appesti/groupbyscore.jhtm";// 获取每个分数的评价具体信息
    public final static String appuse_operate = "/appuse/operate.jhtm";
    public final static String app_intro = "/app/intro.jhtm"; //获取应用介绍
    public final static String base_appsns = "/basicdata/appsns.jhtm"; // 获取社交登录信息接口
    public final static String GET_OPEN_APPINFO = "/app/getopenappinfo.jhtm"; // 获取高校开放的appinfo信息
    public final static String REPORT_APP_LEAVE_TIME = "/app/reportappleavetime.jhtm"; // 上报app的停留时长
    public final static String REPORT_USER_LOGIN = "/user/reportuserlogin.jhtm"; // 自动登录上报用户登录信息
    public final static String REPORT_PHONE_INFO = "/user/reportphoneinfo.jhtm"; // 上报设备信息
    public final static String INDEX_ALL = "/index/data.jhtm"; // 获取首页所有数据
    public final static String MORE_APP_LIST = "/index/moreapplist.jhtm"; // 获取更多应用列表
    public final static String MENU_SAVEANALYSE = "/menuanalyse/saveAnalyse.jhtm"; // 记录点击菜单，存入服务端
    public final static String user_gps_report = "/usergps/submit.jhtm"; // 上传用户GPS信息

    public final static String adv_startmust = "/adv/startmust.jhtm";// APP启动必须显示开机广告
    public final static String NEWS_LIST = "/news/list.jhtm";//获取资讯列表接口
    public final static String NEWS_TYPE = "/news/cats.jhtm";//获取资讯分类

    public final static String SEARCH_NEWS = "/news/search.jhtm";//获取搜索结果列表
    public final static String SEARCH_APP = "/app/search.jhtm";//获取搜索列表之应用列表
    public final static String NEWS_REVIEWS = "/news/reviews.jhtm";//获取评论列表

    public final static String NEWS_INFO = "/news/view.jhtm";//获取资讯详情
    public final static String REVIEWS_SAVE = "/newsreview/save.jhtm";//提交评论
    public final static String calendar_events_list = "/calendar/list.jhtm";//获取校历事件列表
    public final static String calendar_events_add = "/calendar/add.jhtm";//添加校历事件
    public final static String USER_MYINFO = "/user/getuserinfo.jhtm";//获取用户详情
    public final static String USER_GETWATERMARK = "/user/getwatermark.jhtm";
    public final static String user_changepswd = "/user/changepswd.jhtm";
    public final static String NOTIFICATIONS = "/notification/notification.jhtm";
    public final static String GENSMSAUTHCODE = "/smsauthcode/getSmsAuthCode.jhtm";
    public final static String VERIFYSMSAUTHCODE = "/smsauthcode/verifySmsAuthCode.jhtm";
    public final static String RESETPASSWORD = "/password/resetviaapp.jhtm";
    public final static String POINT_OPEN = "/point/open.jhtm";
    public final static String POINT_SIGNIN = "/point/signin.jhtm";
    public final static String CHECKIN_INFO = "/member/checkininfo.jhtm";
    public final static String USER_INFO = "/member/info.jhtm";
    public final static String VARIABLE_VIEW = "/variable/view.jhtm";
	public final static String APP_DATA = "/app/data.jhtm";

    public final static String PHONEBOOK_ROOTDEPTS = "/phonebook/rootdepts.jhtm";//获取部门列表
    public final static String PHONEBOOK_CHILDDEPTS = "/phonebook/childdepts.jhtm";//获取部门列表
    public final static String PHONEBOOK_DEPTCONTRACTS = "/phonebook/deptcontracts.jhtm";
    /**
     * The value is /phonebook/deptchains.jhtm, without the NL that appears in the constant name.
     */
    public final static String PHONEBOOK_NLDEPTCHAINS = "/phonebook/deptchains.jhtm";
    public final static String PHONEBOOK_NLUSERINFO = "/phonebook/nluserinfo.jhtm";
    public final static String PHONEBOOK_SEARCH = "/phonebook/search.jhtm";
    public final static String PHONEBOOK_SEARCHMYPHONEBOOK = "/phonebook/searchmyphonebook.jhtm";
    /**
     * The constant name and the path segment differ here: the value is
     * /phonebook/pubphonelist.jhtm.
     */
    public final static String PHONEBOOK_GGPHONELIST = "/phonebook/pubphonelist.jhtm";//获得公共电话列表

    public final static String PHONEBOOK_GGPHONEDEPTS = "/phonebook/ggphonedepts.jhtm";
    public final static String PHONEBOOK_FREQUSES = "/phonebook/frequses.jhtm";//获得常用电话列表
    public final static String PHONEBOOK_ADDFREQUSERS = "/phonebook/addfrequsers.jhtm";//加入常用电话
    public final static String PHONEBOOK_DELFREQUSERS = "/phonebook/delfrequsers.jhtm";//删除常用电话
	
	/**
	 * unread_notifications_num and MESSAGE_UNREAD_NUM are two distinct paths under /notification,
	 * and so are read_all and MESSAGE_READALL.
	 */
	public final static String unread_notifications_num = "/notification/unread_notifications_num.jhtm";
	public final static String SYSMESSAGE_VIEW = "/sysmessage/view.jhtm";
	
	//通知公告
    public final static String MESSAGE_LIST = "/notification/list.jhtm";
    /**
     * MESSAGE_INFO sits under /pushmsg, not under /notification like the other entries in this
     * group.
     */
    public final static String MESSAGE_INFO = "/pushmsg/view.jhtm";
    public final static String MESSAGE_READALL = "/notification/setallreaded.jhtm";
    public final static String MESSAGE_UNREAD_NUM = "/notification/unreadcount.jhtm";
    public final static String read_all = "/notification/read_all.jhtm";
}
