/*
 * Shows the signed-in user's profile page: name, head image, point total, daily sign-in state, app
 * version and, for teachers only, a VPN login/logout row. onCreateView builds the views and sends
 * two requests through UserService and PointService. Their replies come back to OnMessageResponse,
 * which matches on the URL suffix to update the head image, point total and sign-in label. The
 * isConnectedVPN flag is shared by onResume, which reads it from the host activity's manager, by
 * the VPN click handler, and by vpnStatusChanged. The schedule row runs a calendar permission flow
 * across onClick, onRequestPermissionsResult and onActivityResult, keyed by request codes 1002 and
 * 1003.
 */
package com.zendenex.uniteapp.fragment;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.BeeFramework.view.MyDialog;
import com.zendenex.BeeFramework.view.RoundedWebImageView;
import com.zendenex.uniteapp.activity.AppMainActivity;
import com.zendenex.uniteapp.activity.FeedbackActivity;
import com.zendenex.uniteapp.activity.LoginActivity;
import com.zendenex.uniteapp.activity.MessageActivity;
import com.zendenex.uniteapp.activity.MyInfoActivity;
import com.zendenex.uniteapp.activity.PasswordActivity;
import com.zendenex.uniteapp.activity.PointListActivity;
import com.zendenex.uniteapp.activity.ScheduleActivity;
import com.zendenex.uniteapp.activity.ShareActivity;
import com.zendenex.uniteapp.bean.AppSns;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.AppService;
import com.zendenex.uniteapp.service.PointService;
import com.zendenex.uniteapp.service.UserService;
import com.zendenex.uniteapp.update.AppUpdateManager;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.ImageUtils;
import com.garsadex.ssl.IConstants;

import edu.lanmerex.uniteapp.R;

import org.apache.commons.lang.StringUtils;

/**
 * Registers itself in onCreate as the host activity's VpnStatusListener, so vpnStatusChanged is
 * the entry point for VPN state changes coming from AppMainActivity.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, BizResponse, AppMainActivity.VpnStatusListener {

    /**
     * Request code for the profile screen opened from the right nav item. onActivityResult
     * refreshes user info only when that screen returns result code 1.
     */
    private static final int FLAG_CHANGEHEADIMAGE = 1001;
    /**
     * Request code passed to requestPermissions for the two calendar permissions.
     * onRequestPermissionsResult matches on it.
     */
    private static final int Flag_ReqPms_Calendar = 1002;
    /**
     * Request code for the system app details screen, which is opened from the permission-denied
     * dialog.
     */
    private static final int Flag_ReqPms_Calendar_Set = 1003;
    private RoundedWebImageView imageViewHead;
    /**
     * Mirrors the server's isSigned flag from the last total or signin reply. While it is true,
     * tapping sign-in only shows a toast and sends no request.
     */
    private Boolean isSignedToday = false;
    private TextView tvSignin;
    private UserService userService;
    private PointService pointService;
    private TextView n_name, setting, tvPointTotal;
    private AppService appService;

    /**
     * Set by casting getActivity() in onCreate, so this fragment requires an AppMainActivity host;
     * any other host makes the cast throw ClassCastException.
     */
    private AppMainActivity appMainActivity;
    private TextView tv_vpnStatus;
    /**
     * VPN state as shown in the row label. onResume sets it from queryStatus, and
     * updateVpnItemView(true) flips it.
     */
    boolean isConnectedVPN = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume and the VPN click handler, because both dereference
        // appMainActivity.
        appMainActivity = (AppMainActivity) getActivity();
        appMainActivity.setVpnStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, null);
        findViews(view);
        userService = new UserService(getActivity());
        userService.addBizResponseListener(this);
        // The reply arrives in OnMessageResponse through the listener added on the line above.
        // There, the URL suffix tells it apart from the point reply.
        userService.getMyInfo(true);

        pointService = new PointService(getActivity());
        pointService.addBizResponseListener(this);
        // The total reply sets both the point label and the sign-in label and flag.
        pointService.getTotal();

        // No listener is added to appService, so replies to its operate calls are not handled in
        // this class.
        appService = new AppService(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // VPN state is tracked only for teachers. For other users findViews hides the row and
        // never assigns tv_vpnStatus, so updateVpnItemView must not run for them.
        if (Session.getInstance().getTeacher()) {
            // 初始化SangforAuthMgr对象
            if (appMainActivity.mSFManager == null) {
                // Creates mSFManager on first use, because the status query below dereferences it.
                appMainActivity.initVPNLoginParams();
            }

            // 读取当前VPN服务状态
            if (appMainActivity.mSFManager.queryStatus() == IConstants.VPNStatus.VPNONLINE) {
                isConnectedVPN = true;
            } else {
                isConnectedVPN = false;
            }

            // update text label
            updateVpnItemView(false);
        }

        // Runs on every resume for all users, so the re-login prompt comes back each time the page
        // is shown until Session.getP() is non-empty.
        alertTeacherShouldLoginAgain();
    }

    /**
     * Shows a two-button dialog when Session.getP() is empty or null. Confirming blanks the stored
     * session fields, persists them and restarts LoginActivity in a fresh task. Cancelling only
     * dismisses the dialog, so the check repeats on the next onResume.
     */
    void alertTeacherShouldLoginAgain() {
        if (TextUtils.isEmpty(Session.getInstance().getP())) {
            final MyDialog mDialog = new MyDialog(getActivity(), "重要提示", "本次升级之后需要重新登录一次");
            mDialog.show();
            mDialog.positive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // 清除本次登陆记录
                    Session session = Session.getInstance();
                    // The setters only change fields on the singleton. persistent() is called
                    // after all of them, so the cleared values are saved together.
                    session.setUid("");
                    session.setName("");
                    session.setUname("");
                    session.setUsertoken(null);
                    session.setP("");
                    session.setTeacher(false);
                    session.persistent();

                    Intent intent = new Intent(MineFragment.this.getActivity(), LoginActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops the existing back stack, so Back
                    // from the login screen cannot return to this page.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
                    startActivity(intent);
                    getActivity().finish();

                }
            });
            mDialog.negative.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Public hook that re-requests only the point total. The reply updates the point and sign-in
     * labels in OnMessageResponse. It needs onCreateView to have created pointService first.
     */
    public void refreshData() {
        pointService.getTotal();
    }

    /**
     * Wires the clickable rows to this fragment's onClick, and fills the header from the cached
     * Session before any server reply arrives.
     */
    private void findViews(View view) {
        findNav(view);
        navLeftImg.setVisibility(View.GONE);
        // The right nav item is the entry to the profile screen; its clicks reach the nav_right
        // case in onClick.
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

        tvSignin = (TextView) view.findViewById(R.id.mine_sign);
        tvSignin.setOnClickListener(this);

        n_name = (TextView) view.findViewById(R.id.n_name);

        tvPointTotal = (TextView) view.findViewById(R.id.point_total);

        // Teachers get a clickable VPN row whose status label is kept in tv_vpnStatus. For
        // everyone else the row is hidden and tv_vpnStatus stays null.
        if (Session.getInstance().getTeacher()) {
            LinearLayout vpnLayout = (LinearLayout) view.findViewById(R.id.btn_vpn);
            vpnLayout.setOnClickListener(this);
            tv_vpnStatus = (TextView) vpnLayout.findViewById(R.id.vpn_status);

        } else {
            view.findViewById(R.id.btn_vpn).setVisibility(View.GONE);
        }

        Session session = Session.getInstance();

        // Name and head image come from the cached session first. A later getuserinfo reply may
        // replace the image.
        if (session.getName() != null) {
            n_name.setText(session.getName());
        }

        imageViewHead = (RoundedWebImageView) view.findViewById(R.id.mine_photo);

        if (StringUtils.isNotBlank(session.getHeadImage())) {
            ImageUtils.delayLoadImage(getActivity(), Session.getInstance()
                    .getHeadImage(), imageViewHead);
        }

        // 显示当前版本号
        try {
            // Reads versionName of this app's own package. Any failure, including
            // NameNotFoundException, is swallowed by the empty catch and leaves the version label
            // unchanged.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView tvVersionName = (TextView) view.findViewById(R.id.tv_version);
            tvVersionName.setText("(当前版本号:" + packageInfo.versionName + ")");
        } catch (Exception e) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 from the profile screen triggers a fresh user-info request, so a changed
        // head image is shown. Other result codes are ignored.
        if (requestCode == FLAG_CHANGEHEADIMAGE && resultCode == 1) {

            userService.getMyInfo(true);
        }

        // Runtime permission checks exist only on API 23 and later, where checkSelfPermission is
        // available.
        if (Build.VERSION.SDK_INT >= 23) {
            // On return from request 1003, the schedule opens only if WRITE_CALENDAR
            // is now granted.
            if (requestCode == Flag_ReqPms_Calendar_Set) {
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.nav_right:
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                // Started for result so that FLAG_CHANGEHEADIMAGE comes back to onActivityResult.
                startActivityForResult(intent, FLAG_CHANGEHEADIMAGE);
                break;

            case R.id.my_message:
                ClickUtils.toDo(getActivity(), MessageActivity.class);
                break;

            case R.id.btn_changepswd:
                ClickUtils.toDo(getActivity(), PasswordActivity.class);
                break;

            case R.id.btn_feedback:
                ClickUtils.toDo(getActivity(), FeedbackActivity.class);
                break;

            case R.id.btn_shiming:
                MyToastView.toast(getActivity(), "抱歉！暂未开通该功能");
                break;

            case R.id.btn_app:
                AppUpdateManager mUpdateManager = AppUpdateManager.getUpdateManager();
                mUpdateManager.checkAppUpdate(getActivity(), true);
                break;

            case R.id.btn_share:
                ClickUtils.toDo(getActivity(), ShareActivity.class);
                break;

            case R.id.btn_exit:
                Resources resource = (Resources) getResources();
                String exit = resource.getString(R.string.exit);
                String exiten = resource.getString(R.string.ensure_exit);
                // Uses the same clearing and restart steps as alertTeacherShouldLoginAgain, but
                // runs them only after the user confirms the exit prompt.
                final MyDialog mDialog = new MyDialog(getActivity(), exit, exiten);
                mDialog.show();
                mDialog.positive.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // 清除本次登陆记录
                        Session session = Session.getInstance();
                        session.setUid("");
                        session.setName("");
                        session.setUname("");
                        session.setUsertoken(null);
                        session.setP("");
                        session.setTeacher(false);
                        session.persistent();

                        Intent intent = new Intent(MineFragment.this.getActivity(), LoginActivity.class);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        );
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                mDialog.negative.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

                break;
            case R.id.btn_vip:
                ClickUtils.toDo(getActivity(), PointListActivity.class);
                break;

            case R.id.mine_sign:
                // This guard avoids a second sign-in request once the server has reported isSigned
                // as true. The signin reply then updates this flag.
                if (isSignedToday) {
                    MyToastView.toast(getActivity(), "今日已签到，请明日再来！");
                } else {
                    pointService.signin(true);
                }
                break;

            case R.id.my_schedule:
                // Calls appService.operate with the schedule sn only when AppSns and its schedule
                // value both exist. The permission flow below runs either way.
                String sn = null;

                AppSns appSns = AppSns.getAppSns();
                if (appSns != null) {
                    sn = appSns.getAPPSN_SCHEDULE();
                }
                if (sn != null) {
                    appService.operate(sn);
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Asks for both calendar permissions, but onRequestPermissionsResult
                        // checks only grantResults[0], which is the WRITE_CALENDAR entry because
                        // of this array order.
                        this.requestPermissions(new String[]{
                                Manifest.permission.WRITE_CALENDAR,
                                Manifest.permission.READ_CALENDAR
                        }, Flag_ReqPms_Calendar);
                    } else {
                        ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                    }
                } else {
                    // Below API 23 permissions are granted at install time, so the schedule opens
                    // directly.
                    ClickUtils.toDo(getActivity(), ScheduleActivity.class);
                }
                break;
            case R.id.btn_vpn:
                // Chooses between the host's logout and login prompts from the locally tracked
                // state. The row label changes only through updateVpnItemView.
                if (isConnectedVPN) {
                    appMainActivity.logoutVPNTip();
                } else {
                    appMainActivity.loginVPNTip();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == Flag_ReqPms_Calendar) {
            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ClickUtils.toDo(getActivity(), ScheduleActivity.class);
            } else {

                // Back or an outside touch cannot dismiss this dialog. Cancel does nothing more.
                // Settings opens this app's details page with request code 1003, and the check is
                // repeated on return.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("无法访问");
                builder.setMessage("缺少日历读写权限，请到设置中打开");
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: scheme URI selects this app's own page in system settings.
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        intent.setData(uri);
                        MineFragment.this.startActivityForResult(intent, Flag_ReqPms_Calendar_Set);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage response,
                                     AjaxStatus status) {

        // Dispatches on the URL suffix because both services share this listener. For user info,
        // the data is an array of attribute objects, and the first one whose attrName matches the
        // head-image label supplies attrValue. Example: with two entries where only the second has
        // the matching attrName and attrValue p, imagePath becomes p.
        if (url.endsWith("/user/getuserinfo.jhtm")) {
            JSONArray list = response.getDataAsJsonArray();

            String imagePath = null;
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = list.getJSONObject(i);

                if (obj.getString("attrName").equals("头像")) {
                    imagePath = obj.getString("attrValue");
                    break;
                }
            }

            // A missing or blank value leaves the current head image and the session untouched.
            if (StringUtils.isNotBlank(imagePath)) {
                Session session = Session.getInstance();
                session.setHeadImage(imagePath);

                session.persistent();
                ImageUtils.delayLoadImage(getActivity(), imagePath, imageViewHead);
            }
        } else if (url.endsWith("/point/total.jhtm")) {
            JSONObject jsonObj = response.getDataAsObject();

            // getLongValue yields 0 when point is absent, so the label then shows 0 followed by
            // the points suffix.
            tvPointTotal.setText(jsonObj.getLongValue("point") + "积分");

            // Without isSigned in the reply, the sign-in label becomes invisible but keeps its
            // space, and isSignedToday keeps its previous value.
            if (jsonObj.containsKey("isSigned")) {
                tvSignin.setVisibility(View.VISIBLE);
                if (jsonObj.getBooleanValue("isSigned")) {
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
            // The signin reply carries the same fields as the total reply and is handled the same
            // way. It then also shows the server's content text as a toast.
            JSONObject jsonObj = response.getDataAsObject();

            tvPointTotal.setText(jsonObj.getLongValue("point") + "积分");

            if (jsonObj.containsKey("isSigned")) {
                tvSignin.setVisibility(View.VISIBLE);
                if (jsonObj.getBooleanValue("isSigned")) {
                    tvSignin.setText("已签到");
                    isSignedToday = true;
                } else {
                    tvSignin.setText("签到");
                    isSignedToday = false;
                }
            } else {
                tvSignin.setVisibility(View.INVISIBLE);
            }

            MyToastView.toast(getActivity(), response.getContent());
        }
        return false;
    }

    /**
     * With update set to true, isConnectedVPN is flipped before the label is chosen; with false,
     * the label is only redrawn. Example: connected plus update true gives disconnected, and the
     * row shows the login text.
     */
    private void updateVpnItemView(boolean update) {
        String title = getString(R.string.vpn_login);
        if (update) {
            isConnectedVPN = !isConnectedVPN;
        }
        if (isConnectedVPN) {
            title = getString(R.string.vpn_logout);
        }
        tv_vpnStatus.setText(title);
    }

    @Override
    public void vpnStatusChanged(boolean update) {
        // VpnStatusListener callback. It passes update straight through, so true toggles the
        // tracked state and false only refreshes the label.
        updateVpnItemView(update);
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage response, AjaxStatus status, boolean forDebug) {

    }

}
