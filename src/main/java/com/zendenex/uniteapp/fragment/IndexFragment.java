package com.zendenex.uniteapp.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.App;
import com.zendenex.BeeFramework.activity.WebViewActivity;
import com.zendenex.BeeFramework.fragment.BaseFragment;
import com.zendenex.BeeFramework.model.BizResponse;
import com.zendenex.BeeFramework.protocol.BaseMessage;
import com.zendenex.component.BGABanner.BGABanner;
import com.zendenex.component.marqueeview.MarqueeView;
import com.zendenex.uniteapp.activity.AppMainActivity;
import com.zendenex.uniteapp.activity.CommonLinksActivity;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.common.MyIndexGridView;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.popup.AdvIndexPopManager;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.service.AdvService;
import com.zendenex.uniteapp.service.AppService;
import com.zendenex.uniteapp.service.BasicDataService;
import com.zendenex.uniteapp.service.IndexService;
import com.zendenex.uniteapp.service.MessageService;
import com.zendenex.uniteapp.service.PointService;
import com.zendenex.uniteapp.service.UserService;
import com.zendenex.uniteapp.ui.AdvPopView;
import com.zendenex.uniteapp.util.ClickUtils;
import com.zendenex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.ImageUtils;
import com.zendenex.uniteapp.util.PhoneUtils;

import edu.lanmerex.uniteapp.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IndexFragment extends BaseFragment implements BizResponse, View.OnClickListener {
    private static final int PERMISSON_REQUESTCODE = 0;
    private IndexService indexService;

    private MessageService msgService;
    private PointService pointService;
    private UserService userService;
    private BasicDataService basicDataService;
    private AdvService advService;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;


    private JSONArray arrCollections=new JSONArray();

    MyIndexGridView gridCollections = null;
    private LayoutInflater mInflater;
    private TextView textViewMsgNum;
    LinearLayout content;
    private ImageView img_head = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        }
        advService.startMust();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_index, null);

        findViews(view);

        advService = new AdvService(getActivity());
        advService.addBizResponseListener(this);

        //进行基础数据更新
        basicDataService =new BasicDataService(getActivity());
        basicDataService.addBizResponseListener(this);
        basicDataService.getAppsns();

        return view;
    }

    private void loadAdvPop(){
        Boolean can = AdvIndexPopManager.canPopAdvIndexViewByHours(5,getActivity());
        if(can){
            advService.getAppPopAdv();
        }
    }

    /**
     * @param permissions 需要检测的权限数组
     */
    private void checkPermissions(String... permissions) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

                    method.invoke(this, array, PERMISSON_REQUESTCODE);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getActivity().getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = getActivity().getClass().getMethod("shouldShowRequestPermissionRationale",
                            String.class);

                    if ((Integer) checkSelfMethod.invoke(getActivity(), perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(getActivity(), perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return needRequestPermissonList;
    }

    /**
     * 系统请求权限回调
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    /**
     * 确认所有的权限是否都已授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        //退出
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //设置
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    public void UIDisplay() {

        if(AppService.isMyAppsChanged==true) {
            arrCollections.clear();
            arrCollections.addAll(AppService.myApps);

            JSONObject more = new JSONObject();
            more.put("shortName", "更多");
            more.put("imageR", R.drawable.more2);
            arrCollections.add(more);

            gridCollections.adapter.list = arrCollections;
            gridCollections.adapter.notifyDataSetChanged();
            AppService.isMyAppsChanged =false;
        }

        if (msgService != null) {
            msgService.getMessageUnReadNum(false);
        }
    }

    private void findViews(LinearLayout view) {

        //透明状态栏后,设置顶部的占位view
        View viewStatus = view.findViewById(R.id.my_status);
        int statusBarHeight = PhoneUtils.getStatusBarHeight(view.getContext());
        LayoutParams layoutParams = viewStatus.getLayoutParams();
        layoutParams.height = statusBarHeight;
        viewStatus.setLayoutParams(layoutParams);

        content = (LinearLayout) view.findViewById(R.id.index_content);

        indexService = new IndexService(getActivity());
        indexService.addBizResponseListener(this);
        if (IndexService.indexAllData != null && "success".equals(IndexService.indexAllData.getType())) {
            JSONArray data = IndexService.indexAllData.getDataAsJsonArray();
            initDatas(data);
        } else {
            indexService.getAll(true);
        }

        msgService = new MessageService(getActivity());
        msgService.addBizResponseListener(this);

        pointService = new PointService(getActivity());
        pointService.addBizResponseListener(this);

        pointService.open(false);
        AppService appService = new AppService(getActivity());
        appService.preloadappdata();

        //学校概况
        view.findViewById(R.id.view_school).setOnClickListener(this);
    }

    /**
     * 刷新头像
     */
    public void refresh() {
        if(img_head!=null&& StringUtils.isNotBlank(Session.getInstance().getHeadImage())) {
            ImageUtils.delayLoadImage(getActivity(), Session.getInstance().getHeadImage(), img_head);
        }
    }

    private void createAdvsViews(LinearLayout parent,JSONArray jsonArray)
    {
        BGABanner banner = (BGABanner) mInflater.inflate(R.layout.index_scrollimage, null);
        //宽高比例：810 * 330
        double width = CommonUtils.getWidth(getActivity());
        int bannerHeight = Double.valueOf(width*0.407407).intValue();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, bannerHeight);
        layoutParams.setMargins(0, 0, 0, 18);
        banner.setLayoutParams(layoutParams);
        parent.addView(banner);

        List<String> imageUrls = new ArrayList<>();
        List<String> tips = new ArrayList<>();

        int count = jsonArray.size();
        if(count<1)
        {
            banner.setVisibility(View.GONE);
        }
        else
        {
            banner.setVisibility(View.VISIBLE);
        }
        for(int i=0;i<count;i++)
        {
            imageUrls.add(jsonArray.getJSONObject(i).getString("image"));
            tips.add(jsonArray.getJSONObject(i).getString("title"));
        }

        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                if(model!=null) {
                    try {
                        Glide.with(getActivity())
                                .load(model)
                                .placeholder(R.drawable.index_scroll)
                                .error(R.drawable.index_scroll)
                                .centerCrop()
                                .dontAnimate()
                                .into(itemView);
                    } catch (Exception e) {
                    }
                }
            }
        });

        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                JSONObject obj = jsonArray.getJSONObject(position);
                ClickUtils.toDoOnAdv(getActivity(), obj);
            }
        });

        if(imageUrls.size()==0 || imageUrls.size()==1) {
            banner.setAutoPlayAble(false);
        }

        if(imageUrls.size()==0) {
            banner.setData(new int[]{R.drawable.tuitional_img_1});
        }
        else {
            banner.setData(imageUrls, tips);
        }
    }

    private void createNewsViews(LinearLayout parent, final JSONArray data)
    {
        List<String> headLines = new ArrayList<>();
        int count = 0;
        if (!data.isEmpty()) {
            count = data.size();
        }
        for (int i = 0; i < count; i++) {
            headLines.add(data.getJSONObject(i).getString("title"));

        }
        if (count > 0) {
            LinearLayout layout_news = (LinearLayout) mInflater.inflate(R.layout.index_newsview, null);
            layout_news.setBackgroundResource(R.color.white);

            LinearLayout.LayoutParams flowparams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            flowparams.setMargins(0, 0, 0, 18);
            layout_news.setLayoutParams(flowparams);
            layout_news.setPadding(0, 12, 0, 12);
            parent.addView(layout_news);

            MarqueeView marqueeView = (MarqueeView) layout_news.findViewById(R.id.marqueeView);
            marqueeView.startWithList(headLines);
            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    JSONObject obj = data.getJSONObject(position);
                    ClickUtils.toDoOnAdv(getActivity(), obj);
                }
            });
        }
    }

    private void initDatas(JSONArray data) {
        for (int i = 0; i < data.size(); i++) {
            JSONObject obj = data.getJSONObject(i);
            if (obj.containsKey("type")) {
                if (obj.getString("type").equals("TOP4")) {
                    content.addView(createIndexGridViews(obj.getString("type"), obj.getJSONArray("datas"), getActivity(), false, null, false, 4,R.color.main , R.color.white, false, false, true, ""));
                }
                //进行获取我的应用信息
                else if (obj.getString("type").equals("FAVS")) {
                    arrCollections.clear();
                    arrCollections.addAll(obj.getJSONArray("datas"));

                    JSONObject more = new JSONObject();
                    more.put("shortName", "更多");
                    more.put("imageR", R.drawable.more2);
                    arrCollections.add(more);

                    gridCollections = createIndexGridViews(obj.getString("type"), arrCollections, getActivity(), false, null, false, 4,0 , 0, true, true, false, "");
                    content.addView(gridCollections);
                }
                //进行获取信息信息
                else if (obj.getString("type").equals("XXTZ")) {
                    createNewsViews(content,obj.getJSONArray("datas"));
                }
                //进行获取滚动图片信息
                else if (obj.getString("type").equals("LBTW")) {
                    createAdvsViews(content,obj.getJSONArray("datas"));
                }
                //进行获取通知公告信息
                else if (obj.getString("type").equals("TZGG")) {
                    if (obj.getJSONArray("datas").size() > 0) {
                        content.addView(createIndexGridViews(obj.getString("type"), obj.getJSONArray("datas"), getActivity(), true, obj.getString("name"), obj.getIntValue("hasMore") == 1 ? true : false, 4, 0, 0, true, true, false, obj.getString("indexZone")));
                    }
                }
                //进行获取办事大厅信息
                else if (obj.getString("type").equals("BSDT")) {
                    if (obj.getJSONArray("datas").size() > 0) {
                        content.addView(createIndexGridViews(obj.getString("type"), obj.getJSONArray("datas"), getActivity(), true, obj.getString("name"), obj.getIntValue("hasMore") == 1 ? true : false, 4, 0, 0, true, true, false, obj.getString("indexZone")));
                    }
                }
                //进行获取常用链接信息
                else if (obj.getString("type").equals("CYLJ")) {
                    if (obj.getJSONArray("datas").size() > 0) {
                        content.addView(createIndexGridViews(obj.getString("type"), obj.getJSONArray("datas"), getActivity(), true, obj.getString("name"), obj.getIntValue("hasMore") == 1 ? true : false, 4, 0, 0, false, true, false, obj.getString("indexZone")));
                    }
                }
            }
        }
    }

    private MyIndexGridView createIndexGridViews(String listType, final JSONArray list, Context context, boolean showTitle, final String title, boolean hasMore, int columns, int bgColor, int textColor, boolean hasBottomMargin, boolean hasgriditemspace, boolean isTop4, final String indexZone) {

        MyIndexGridView gridView = new MyIndexGridView(context, showTitle, title, hasMore, columns, bgColor, textColor, hasBottomMargin, hasgriditemspace, isTop4);
        gridView.adapter.list = list;
        gridView.adapter.notifyDataSetChanged();

        gridView.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = list.getJSONObject(position);
                //点击了更多链接
                if (obj.getString("shortName").equals("更多")) {
                    TabsFragment.tabsFragment.OnTabSelected("tab_two");
                } else {
                    ClickUtils.toDoAppClick(getActivity(),obj);
                }
            }
        });

        gridView.setMoreClickListener(new MyIndexGridView.OnMoreClickListener() {
            @Override
            public void clickMore() {

                Map<String,Object> mp = new HashMap<>();
                mp.put("indexZone",indexZone);
                mp.put("title",title);
                ClickUtils.toDo(getActivity(), CommonLinksActivity.class,JSON.toJSONString(mp));
            }
        });

        return gridView;
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage response, AjaxStatus status) {
        //进行首页数据加载返回的数据
        if (url.endsWith("/index/data.jhtm")) {
            if (response.getType().equals("success")) {
                JSONArray data = ((AppMessage) response).getDataAsJsonArray();
                initDatas(data);
            }
            return true;
        }
        //进行未读消息数量信息的返回
        else if (url.endsWith("/notification/unreadcount.jhtm")) {
            JSONObject obj = response.getDataAsObject();
            if (obj.isEmpty() == false && obj.containsKey("unreadCount") && obj.getIntValue("unreadCount") > 0) {
                textViewMsgNum.setVisibility(View.VISIBLE);
                textViewMsgNum.setText(String.valueOf(obj.getIntValue("unreadCount")));
            } else {
                textViewMsgNum.setText("0");
                textViewMsgNum.setVisibility(View.INVISIBLE);
            }
        }
        //签到响应信息
        else if (url.endsWith("/point/open.jhtm")) {
            if (response.getType().equals("success")) {
                MyToastView.toast(getActivity(), response.getContent());
            }
        } else if(url.endsWith("/adv/getapppopadv.jhtm")){
            if (response.getType().equals("success")) {
                JSONArray data = ((AppMessage)response).getDataAsJsonArray();
                if(data!=null && !data.isEmpty() && data.size()>0)
                {
                    AppMainActivity activity = (AppMainActivity) getActivity();
                    activity.showAdvView(data.getJSONObject(0));
                }
            }
            return true;
        } else if(url.endsWith("/adv/startmust.jhtm")){
            if (response.getType().equals("success")) {
                final JSONArray data = response.getDataAsJsonArray();

                if(data!=null && !data.isEmpty())
                {
                    AdvPopView advPopView = new AdvPopView(getActivity(), data.getJSONObject(0), new AdvPopView.AdvViewClickListener() {
                        @Override
                        public void clickOnClose() {

                        }
                        @Override
                        public void clickOnImage(JSONObject obj) {
                            //处理广告点击事件
                            ClickUtils.toDoOnAdv(getActivity(),obj);
                        }
                    });
                    advPopView.show(img_head);
                }
                else
                {
                    loadAdvPop();
                }
            }
        }

        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg, AjaxStatus status, boolean superSuccess) {
        if (url.endsWith("/basicdata/appsns.jhtm")) {
            //进行应用信息打开接口的统计
            App.getInstance().reportOpenApp();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.view_school) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebViewActivity.class);
            intent.putExtra("webtitle", "学校概况");
            intent.putExtra("weburl", "http://appui.university.example/h5app/schoolsurvey.htm");
            intent.putExtra("webviewtoolbarvisible", View.GONE);
            startActivity(intent);
        }
    }
}
