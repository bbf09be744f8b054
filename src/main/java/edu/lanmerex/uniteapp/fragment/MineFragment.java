package edu.lanmerex.uniteapp.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.GarsadexAuthManager;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.fragment.BaseFragment;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyDialog;
import edu.lanmerex.bee.view.RoundedWebImageView;
import edu.lanmerex.uniteapp.AppConfig;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.activity.AppMainActivity;
import edu.lanmerex.uniteapp.activity.AppMainActivity.VpnStatusListener;
import edu.lanmerex.uniteapp.activity.FeedbackActivity;
import edu.lanmerex.uniteapp.activity.LoginActivity;
import edu.lanmerex.uniteapp.activity.MyInfoActivity;
import edu.lanmerex.uniteapp.activity.PasswordActivity;
import edu.lanmerex.uniteapp.activity.PointListActivity;
import edu.lanmerex.uniteapp.activity.ScheduleActivity;
import edu.lanmerex.uniteapp.activity.ShareActivity;
import edu.lanmerex.uniteapp.bean.AppSns;
import edu.lanmerex.uniteapp.common.IOSAlert;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.listener.SingleClickListener;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgApp;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.service.MessageService;
import edu.lanmerex.uniteapp.service.PointService;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.update.AppUpdateManager;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.FileUtils;
import edu.lanmerex.uniteapp.util.ImageUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.commons.lang.StringUtils;

public class MineFragment extends BaseFragment implements OnClickListener, BizResponse,
        VpnStatusListener {

    /**
     * Request codes 1001, 1002 and 1003 must stay distinct, because onActivityResult and
     * onRequestPermissionsResult tell callers apart only by these values.
     */
    private static final int FLAG_CHANGEHEADIMAGE = 1001;
    private RoundedWebImageView imageViewHead;
    private TextView n_name;
    private TextView tvPointTotal;
    private TextView tvSignin;
    TextView tvUnread;

    private UserService userService;
    private PointService pointService;
    private AppService appService;
    MessageService messageService;

    /**
     * A boxed Boolean started at false, so the unboxing check in onClick never sees null.
     */
    private Boolean isSignedToday = false;

    // vpn按钮
    private TextView tv_vpnStatus;
    // 标识vpn是否登录连接
    boolean isConnectedVPN = false;
    // 申请日历读写权限
    private static final int Flag_ReqPms_Calendar = 1002;
    private static final int Flag_ReqPms_Calendar_Set = 1003;


    private AppMainActivity appMainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is AppMainActivity; any other host throws ClassCastException here.
        // Registering in onCreate lets the activity push VPN status changes to this fragment.
        appMainActivity = ((AppMainActivity) getActivity());
        appMainActivity.setVpnStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        findViews(view);

        // Services are created with each new view. Every one that registers this fragment sends
        // its responses to OnMessageResponse. appService registers no listener, so its replies are
        // not handled here.
        userService = new UserService(getActivity());
        userService.addBizResponseListener(this);
        userService.getMyInfo(true);

        pointService = new PointService(getActivity());
        pointService.addBizResponseListener(this);
        pointService.getTotal();
        appService = new AppService(getActivity());
        messageService = new MessageService(getActivity());
        messageService.addBizResponseListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更改未读数据
        messageService.getMessageUnReadNum(false);
    }


    /**
     *
     * 用户弹出重新登录窗口
     */
    void alertTeacherShouldLoginAgain() {
        Session session = Session.getInstance();
        if (TextUtils.isEmpty(session.getP())) {
            final MyDialog mDialog = new MyDialog(getActivity(), "重要提示", "本次升级之后需要重新登录一次");
            mDialog.show();
            mDialog.positive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Session s = Session.getInstance();
                    s.setUid("");
                    s.setName("");
                    s.setUname("");
                    s.setUsertoken(null);
                    s.setP("");
                    s.setTeacher(false);
                    // Saved before LoginActivity starts, so the login screen reads the cleared
                    // session.
                    s.persistent();
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(it);
                    getActivity().finish();
                }
            });
            mDialog.negative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    mDialog.dismiss();

                }
            });
        }
    }


    /**
     * Called when the tab is selected. The null check covers a tab click that comes before
     * onCreateView has created the service.
     */
    public void clickMyTab() {
        if (pointService != null) {
            pointService.getTotal();

        }
    }


    private void findViews(View view) {

        // findNav fills in the nav fields used below, so it must run first.
        findNav(view);
        navLeftImg.setVisibility(View.GONE);

        navRight.setOnClickListener(this);
        navRightText.setText(R.string.setting);
        navRightImg.setVisibility(View.GONE);
        navTitle.setText(R.string.mine);

        view.findViewById(R.id.my_message).setOnClickListener(this);
        view.findViewById(R.id.btn_shiming).setOnClickListener(this);
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        view.findViewById(R.id.btn_app).setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_vip).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_changepswd).setOnClickListener(this);
        view.findViewById(R.id.my_schedule).setOnClickListener(this);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);

        tvSignin = (TextView) view.findViewById(R.id.mine_sign);
        tvSignin.setOnClickListener(this);

        n_name = (TextView) view.findViewById(R.id.n_name);
        tvPointTotal = (TextView) view.findViewById(R.id.point_total);

        View btnVpn = view.findViewById(R.id.btn_vpn);
        btnVpn.setVisibility(View.GONE);

        Session s = Session.getInstance();
        // Shows the cached name at once, before getMyInfo answers.
        if (s.getName() != null) {
            n_name.setText(s.getName());
        }

        imageViewHead = (RoundedWebImageView) view.findViewById(R.id.mine_photo);
        imageViewHead.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
            }
        });
        String headImage = s.getHeadImage();
        // A blank cached URL skips loading, leaving the layout's default image.
        if (StringUtils.isNotBlank(headImage)) {
            ImageUtils.delayLoadImage(getActivity(), Session.getInstance().getHeadImage(), imageViewHead);
        }
        tvUnread = (TextView) view.findViewById(R.id.tv_unread);

        // Any failure reading the package info leaves the version label as the layout defines it.
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
            tvVersion.setText("(当前版本号:" + pi.versionName + ")");

        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with the literal 1, not Activity.RESULT_OK (-1), so only a
        // caller finishing with setResult(1) causes the profile to reload.
        if (requestCode == MineFragment.FLAG_CHANGEHEADIMAGE && resultCode == 1) {
            // 成功修改个人信息后重新加载个人信息
            userService.getMyInfo(true);
        }
        // Activity.checkSelfPermission exists only from API 23, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The schedule screen opens only if WRITE_CALENDAR is granted by the time the user
            // comes back.
            if (requestCode == Flag_ReqPms_Calendar_Set) {
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) ==
                        PackageManager.PERMISSION_GRANTED) {
                    ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /** 修改个人信息 **/
            case R.id.nav_right:
                startActivityForResult(new Intent(getActivity(), MyInfoActivity.class),
                        MineFragment.FLAG_CHANGEHEADIMAGE);
                break;
            /**
             * 
             * 功能 Visiable 方法：findViews 功能：我的消息
             */
            case R.id.my_message:
                // The message list opens through the generic app launcher, using an LgApp built
                // here with fixed id and sn instead of one taken from the app list.
                LgApp app = new LgApp();
                app.setId("259");
                app.setSn("0259");
                app.setShortName("我的消息");
                app.setAppType(1);
                ClickUtils.clickOnApp(getActivity(), app, 0);
                break;


            /**
             * 
             * 功能 Visiable 方法：findViews 功能：实名认证
             */
            case R.id.btn_shiming:

                MyToastView.toast(getActivity(), "抱歉！暂未开通该功能");
                break;


            /**
             * 
             * 功能 Visiable 方法：findViews 功能：意见反馈
             */
            case R.id.btn_feedback:
                ClickUtils.toDo(getActivity(), FeedbackActivity.class);
                break;
            case R.id.btn_app:
                AppUpdateManager.getUpdateManager().checkAppUpdate(getActivity(), true);
                break;
            /**
             * 
             * 功能 Visiable 方法：findViews 功能：VIP
             */
            case R.id.btn_vip:
                ClickUtils.toDo(getActivity(), PointListActivity.class);

                break;

            /**
             * 
             * 功能 Visiable 方法：findViews 功能：分享好友
             */
            case R.id.btn_share:
                ClickUtils.toDo(getActivity(), ShareActivity.class);
                break;

            /**
             * 
             * 功能 Visiable 方法：findViews 功能：修改密码
             */
            case R.id.btn_changepswd:
                ClickUtils.toDo(getActivity(), PasswordActivity.class);
                break;

            /**
             * 
             * 功能 Visiable 方法：findViews 功能：退出
             */
            case R.id.btn_exit:
                Resources resources = getResources();
                String title = resources.getString(R.string.exit);
                String content = resources.getString(R.string.ensure_exit);

                final MyDialog mDialog = new MyDialog(getActivity(), title, content);
                mDialog.show();
                mDialog.positive.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The session is cleared before leaving. finish() removes this activity so
                        // Back cannot return to the logged-in screens.
                        Session.getInstance().clear();

                        // 跳转到登陆页面
                        CommonUtils.toLogin(getActivity(), LoginActivity.class);
                        getActivity().finish();
                    }
                });
                mDialog.negative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();

                    }
                });
                break;

            /**
             * 
             * 功能 Visiable 方法：findViews 功能：签到
             */
            case R.id.mine_sign:
                // isSignedToday is set only by total and signin responses. Before the first one
                // arrives it is false, so a tap sends a sign-in request.
                if (isSignedToday) {
                    MyToastView.toast(getActivity(), "今日已签到，请明日再来！");
                } else {
                    pointService.signin(true);
                }
                break;
            case R.id.btn_vpn:
                if (isConnectedVPN) {
                    logoutVPNTip();
                } else {
                    appMainActivity.loginVPNTip();
                }
                break;
            case R.id.btn_clear:
                // The user is sent to the system app details page to clear storage there; nothing
                // is deleted from this dialog.
                new IOSAlert(getActivity())
                        .builder()
                        .setTitle("清空缓存")
                        .setMsg("将跳转到设置, 请点击 存储 -> 清空缓存")
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jump2AppSysSettings();
                            }
                        }).show();
                break;
            case R.id.my_schedule:
                // Use of the schedule is reported only when its app sn is known. The schedule
                // screen opens either way.
                AppSns appSns_schedule = AppSns.getAppSns();
                String appsn_SCHEDULE = null;
                if (appSns_schedule != null) {
                    appsn_SCHEDULE = appSns_schedule.getAPPSN_SCHEDULE();
                }
                if (appsn_SCHEDULE != null) {
                    appService.operate(appsn_SCHEDULE, null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both calendar permissions are requested, but only WRITE_CALENDAR is checked
                    // here, and the result handler looks only at the first grant result.
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, Flag_ReqPms_Calendar);
                    } else {
                        ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                    }
                } else {
                    ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                }
                break;
            default:
                break;

        }

    }


    private void jump2AppSysSettings() {
        // The package name is hard-coded, so it must match the application id or the settings page
        // for another package opens.
        Uri packageURI = Uri.parse("package:edu.lanmerex.uniteapp");
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Started from the host activity, not the fragment, so the result for request code 321
        // goes to the activity's onActivityResult and never reaches this fragment's handler.
        getActivity().startActivityForResult(intent, 321);
    }


    /**
     * Listeners are attached before show. Confirming asks the host to log out of VPN, and the new
     * status comes back through vpnStatusChanged.
     */
    public void logoutVPNTip() {
        final MyDialog mDialog = new MyDialog(getActivity(), getString(R.string.vpn_logout),
                getString(R.string.vpn_logout_tip));
        mDialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                appMainActivity.logoutVPN();
            }
        });

        mDialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    private void clearCache() {
        // createInstance must come before CookieSyncManager.getInstance() on older APIs. From API
        // 21, flush() persists the cookie removal instead.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < 21) {
            //used to <api21
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            //current api21+
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        }
        WebStorage.getInstance().deleteAllData(); //清除所有缓存
        FileUtils.cleanInternalCache(getActivity());
        MyToastView.toast(getActivity(), "清除完成");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Flag_ReqPms_Calendar) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ClickUtils.toDo(getActivity(), ScheduleActivity.class);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("无法访问");
                dialog.setMessage("缺少日历读写权限，请到设置中打开");
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                dialog.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(android.net.Uri.parse("package:" + getActivity().getPackageName()));
                        MineFragment.this.startActivityForResult(intent, Flag_ReqPms_Calendar_Set);
                    }
                });
                // Not cancelable, so the user must pick either cancel or go to settings.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

    }

    @Override
    public void onBaseRes(String requestCode, BaseRes data) {

    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus) {

        // Responses from all three services arrive here and are told apart only by URL suffix.
        // User info is an array of attrName/attrValue pairs, and the first "头像" entry wins. A
        // missing or blank value keeps the cached head image.
        if (url.endsWith("/user/getuserinfo.jhtm")) {
            JSONArray array = msg.getDataAsJsonArray();
            String headImageUrl = null;
            for (int i = 0; i < array.size(); i++) {
                JSONObject ob = array.getJSONObject(i);
                if (ob.getString("attrName").equals("头像")) {
                    headImageUrl = ob.getString("attrValue");
                    break;
                }
            }
            if (StringUtils.isNotBlank(headImageUrl)) {
                Session s = Session.getInstance();
                s.setHeadImage(headImageUrl);
                s.persistent();
                ImageUtils.delayLoadImage(getActivity(), headImageUrl, imageViewHead);
            }
        } else if (url.endsWith("/point/total.jhtm")) {
            JSONObject object = msg.getDataAsObject();
            // getLongValue yields 0 when "point" is absent, so the label then reads "0积分".
            tvPointTotal.setText(object.getLongValue("point") + "积分");
            // With no "isSigned" key the button is hidden but still takes up its space
            // (INVISIBLE). With the key, the text and isSignedToday are kept in step.
            if (object.containsKey("isSigned")) {
                tvSignin.setVisibility(View.VISIBLE);
                if (object.getBooleanValue("isSigned")) {
                    tvSignin.setText("已签到");
                    isSignedToday = true;
                } else {
                    tvSignin.setText("签到");
                    isSignedToday = false;
                }
            } else {
                tvSignin.setVisibility(View.INVISIBLE);
            }
        } else if (url.endsWith("/point/signin.jhtm")) {
            // Handled the same as /point/total, then the server's message is shown as a toast.
            JSONObject object = msg.getDataAsObject();
            tvPointTotal.setText(object.getLongValue("point") + "积分");
            if (object.containsKey("isSigned")) {
                tvSignin.setVisibility(View.VISIBLE);
                if (object.getBooleanValue("isSigned")) {
                    tvSignin.setText("已签到");
                    isSignedToday = true;
                } else {
                    tvSignin.setText("签到");
                    isSignedToday = false;
                }
            } else {
                tvSignin.setVisibility(View.INVISIBLE);
            }
            MyToastView.toast(getActivity(), msg.getContent());
        } else if (url.endsWith("/notification/unreadcount.jhtm")) {
            JSONObject ob = msg.getDataAsObject();
            // getInteger returns null when the key is missing. changeUnreadNum treats null the
            // same as zero or a negative count.
            Integer d = ob.getInteger("unreadCount");
            changeUnreadNum(d);
        }
        return false;
    }

    /**
     * A positive count turns on the tab red dot, stores the count in AppConfig and sets the
     * launcher badge. Any other value resets all three to 0.
     */
    public void changeUnreadNum(Integer d) {
        if (d != null && d > 0) {
            TabsFragment.tabsFragment.displayRedButton();
            AppConfig.getInstance().setUnread(d);
            ShortcutBadger.applyCount(getActivity(), d);
            tvUnread.setVisibility(View.GONE);
        } else {
            TabsFragment.tabsFragment.hideRedButton();
            AppConfig.getInstance().setUnread(0);
            ShortcutBadger.applyCount(getActivity(), 0);
            tvUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus ajaxStatus, boolean cached) {

    }


    /**
     * Only teachers get a VPN label. It switches to the logout text while the SDK reports
     * VPNONLINE.
     */
    private void updateVpnItemView() {
        if (Session.getInstance().getTeacher()) {
            String txt = getString(R.string.vpn_login);
            if (GarsadexAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE) {
                isConnectedVPN = true;
            } else {
                isConnectedVPN = false;
            }
            if (isConnectedVPN) {
                txt = getString(R.string.vpn_logout);
            }
            tv_vpnStatus.setText(txt);
        }
    }

    @Override
    public void vpnStatusChanged(boolean connected) {
        updateVpnItemView();
    }
}
