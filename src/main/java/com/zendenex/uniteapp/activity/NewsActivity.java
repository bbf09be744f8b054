/*
 * Shows one news item with its reviews and lets the user share it. findViews builds a list whose
 * header holds the title and a WebView, then asks NewsService for the item and the first page of
 * reviews. Replies come in through onBaseRes, which passes them to OnMessageResponse to fill the
 * header and the review adapter. The popups report back through msgHandler with message codes 1 to
 * 4, and the WeChat path runs code 3 and then code 4, with a background thread fetching the
 * thumbnail in between. Every share branch reads the loaded news object, so sharing needs the item
 * to have arrived first.
 */
package com.zendenex.uniteapp.activity;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import edu.external.maxwin.view.XListView;
import edu.lanmerex.bee.AppConst;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyProgressDialog;
import com.zendenex.uniteapp.adapter.NewsReviewListAdapter;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgPage;
import edu.lanmerex.uniteapp.popup.LoginConfirmPopup;
import edu.lanmerex.uniteapp.popup.NewsReviewSubmitPopup;
import com.zendenex.uniteapp.popup.SharePopup;
import edu.lanmerex.uniteapp.service.NewsService;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import com.zendenex.uniteapp.util.HttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import edu.lanmerex.uniteapp.R;

/**
 * @Description: 资讯详情
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, BizResponse {

    private XListView listView;
    private WebView webView;
    private TextView tv_title;

    /** 分享 - 微信--start */
    public static IWXAPI wxApi;
    public static boolean isWXLogin = false;
    public static String WX_CODE = "";
    /** 分享 - 微信--end */

    private String newsId = "0";
    /**
     * Set by OnMessageResponse from the news reply and null until then; the share branches in
     * msgHandler read its title, shareUrl and images fields from it.
     */
    private JSONObject news;

    private NewsService newsService;

    /**
     * Only page 1 with 20 reviews is requested: pull loading is turned off, and page is not
     * advanced anywhere in this class.
     */
    private final int pageSize = 20;
    private int page = 1;

    private NewsReviewListAdapter reviewListAdapter;

    /**
     * Runs on the main thread. It is created in findViews before any popup can post to it, and it
     * also receives the thumbnail result from the share worker thread.
     */
    private Handler msgHandler;

    private LoginConfirmPopup loginConfirmPopup = null;

    /**
     * Passed unchanged to submitReview as the review being replied to; nothing here sets it, so it
     * stays null.
     */
    private Long replyTo = null;

    private NewsReviewSubmitPopup submitPopup = null;

    private MyProgressDialog pd;

    private SharePopup sharePopup = null;

    /**
     * Filled when a share option is chosen (code 3) and read again by code 4, so code 4 depends on
     * code 3 having run first.
     */
    private String shareUrl;

    private JSONObject replyReview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news);

        // Resets the shared click flag held in ClickUtils each time this screen is created.
        ClickUtils.isAppClicked = false;

        findViews();
    }

    private void findViews() {
        findNav();
        navLeftImg.setVisibility(View.VISIBLE);
        navLeft.setOnClickListener(this);
        // This fixed title is overwritten a few lines later by the category name taken from the
        // intent.
        navTitle.setText("分享本应用");
        navRightImg.setVisibility(View.GONE);
        navRightText.setVisibility(View.GONE);

        // 标题显示分类名
        newsId = getIntent().getStringExtra("newsId");
        String cateName = getIntent().getStringExtra("newsCatName");
        navTitle.setText(cateName);

        listView = (XListView) findViewById(R.id.list_reviews);
        // Both pull gestures are off, so the list shows only the header and the reviews from the
        // single request made at the end of findViews.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        pd = new MyProgressDialog(this, getResources().getString(
                R.string.hold_on));

        // Inflated without a parent and added as a list header, so the title and the article body
        // scroll together with the reviews.
        View headView = LayoutInflater.from(this).inflate(
                R.layout.news_head, null);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        webView = (WebView) headView.findViewById(R.id.webview_webView);
        CommonUtils.commonSettingWebView(webView);
        listView.addHeaderView(headView);

        reviewListAdapter = new NewsReviewListAdapter(this);
        listView.setAdapter(reviewListAdapter);

        msgHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Code 1 shows the login prompt, anchored under the list. One LoginConfirmPopup is
                // created on first use and reused after that.
                if (msg.what == 1) {
                    boolean show = true;

                    if (show) {
                        if (loginConfirmPopup == null) {
                            loginConfirmPopup = new LoginConfirmPopup(
                                    NewsActivity.this, msgHandler);
                        }
                        loginConfirmPopup.setMessage("请先登录后再发表内容");
                        loginConfirmPopup.showAsDropDown(listView);
                    } else {
                        String content = (String) msg.obj;
                        submitPopup.dismiss();
                        newsService.submitReview(newsId,
                                replyTo, content, true);
                    }
                }else if(msg.what == 2){
                    // Code 2 closes the review submit popup.
                    submitPopup.dismiss();
                }else if(msg.what == 3){
                    // Code 3: arg1 carries the view id of the tapped share option. When the item
                    // has no shareUrl, a link is built from newsId instead.
                    shareUrl = news.getString("shareUrl");
                    if(shareUrl == null)
                        shareUrl = "http://203.0.113.10:9091/uniteapp/app/knowledge/" + newsId + ".htm";
                    switch (msg.arg1){
                        case R.id.ll_url:
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            cmb.setText(shareUrl);
                            MyToastView.toast(NewsActivity.this, "复制链接成功");
                            sharePopup.dismiss();
                            break;
                        case R.id.ll_wx:
                            AppConst.WXEntry_from = 2;
                            // The API object goes into the static wxApi so that code 4 can send
                            // through it after the thumbnail thread finishes.
                            wxApi = WXAPIFactory.createWXAPI(NewsActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                            if (!wxApi.isWXAppInstalled()) {
                                Toast.makeText(NewsActivity.this,
                                        "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The progress dialog stays up until code 4 dismisses it after the
                            // request is sent.
                            pd.show();
                            // The image is downloaded off the main thread and returned through
                            // msgHandler as code 4 with arg1 0 as the scene. obj stays null when
                            // the item has no images.
                            new Thread(){
                                public void run(){
                                    Message msg = new Message();
                                    msg.what = 4;
                                    if(news.getJSONArray("images").size() > 0){
                                        Bitmap bmp = HttpUtil.httpGetAsBitmap(news.getJSONArray("images").getJSONObject(0).getString("image"));
                                        msg.obj = bmp;
                                    }
                                    msg.arg1 = 0;
                                    msgHandler.sendMessage(msg);
                                }
                            }.start();

                            break;
                        case R.id.ll_wxbbs:
                            AppConst.WXEntry_from = 2;
                            wxApi = WXAPIFactory.createWXAPI(NewsActivity.this, "WX_APP_ID_PLACEHOLDER", true);
                            if (!wxApi.isWXAppInstalled()) {
                                Toast.makeText(NewsActivity.this,
                                        "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            pd.show();
                            new Thread(){
                                public void run(){
                                    Message msg = new Message();
                                    msg.what = 4;
                                    if(news.getJSONArray("images").size() > 0){
                                        Bitmap bmp = HttpUtil.httpGetAsBitmap(news.getJSONArray("images").getJSONObject(0).getString("image"));
                                        msg.obj = bmp;
                                    }
                                    // Same as the chat branch above except that arg1 is 1. Code 4
                                    // uses it as the WeChat scene, where the SDK's 0 is a chat and
                                    // 1 is the timeline.
                                    msg.arg1 = 1;
                                    msgHandler.sendMessage(msg);
                                }
                            }.start();

                            break;
                        case R.id.ll_qq:
                            // The QQ share is sent straight away and passes the first image's URL,
                            // if there is one, instead of a downloaded bitmap. Its listener
                            // callbacks do nothing.
                            Bundle params = new Bundle();
                            params.putInt("req_type", 1);
                            params.putString("title", news.getString("title"));
                            params.putString("summary", "我在星管家发现了一篇有意思的文章，赶快来看...");
                            params.putString("targetUrl", shareUrl);
                            if(news.getJSONArray("images").size() > 0){
                                params.putString("imageUrl", news.getJSONArray("images").getJSONObject(0).getString("image"));
                            }
                            params.putString("appName", "星管家");
                            final Tencent mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", NewsActivity.this);
                            mTencent.shareToQQ(NewsActivity.this, params, new IUiListener() {
                                @Override
                                public void onComplete(Object o) {

                                }

                                @Override
                                public void onError(UiError uiError) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            sharePopup.dismiss();
                            break;
                    }
                }else if(msg.what == 4){
                    // 分享网页到微信，arg1 为分享场景
                    WXWebpageObject webpage = new WXWebpageObject();
                    // shareUrl was set by the code 3 branch that started this share.
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msgs = new WXMediaMessage(webpage);
                    msgs.title = news.getString("title");
                    msgs.description = "我在星管家发现了一篇有意思的文章，赶快来看...";
                    // No thumbnail is set when the item had no images, because obj is then null.
                    if(msg.obj != null) {
                        msgs.setThumbImage((Bitmap) msg.obj);
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msgs;
                    req.scene = msg.arg1;
                    wxApi.sendReq(req);

                    sharePopup.dismiss();

                    pd.dismiss();


                }
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long position) {
            }
        });

        // The listener is registered before the two requests are sent, so both replies reach
        // OnMessageResponse.
        newsService = new NewsService(this);
        newsService.addBizResponseListener(this);
        newsService.getNewsInfo(newsId, false, true);
        newsService.getNewsReviews(newsId, page, pageSize, false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.nav_left){
            finish();
        }
    }

    @Override
    public boolean OnMessageResponse(String url, BaseMessage message,
                                     AjaxStatus ajaxStatus) {

        // Replies are told apart by URL suffix: the news reply fills the header, and the reviews
        // reply adds to the list.
        if (url.endsWith("/news/view.jhtm")) {
            news = ((AppMessage)message).getDataAsObject();
            // With no title, the title view is hidden instead of being left empty.
            if(news.getString("title") != null){
                tv_title.setText(news.getString("title"));
            }else{
                tv_title.setVisibility(View.GONE);
            }
            // The article HTML is loaded with a fixed base URL so that relative links and images
            // inside it resolve against the server.
            webView.loadDataWithBaseURL("http://203.0.113.10:9091/uniteapp", news.getString("content"), "text/html", "utf-8", null);
        } else if (url.endsWith("/news/reviews.jhtm")) {
            JSONArray messages = ((AppMessage) message).getDataAsJsonArray();

            // New reviews are added to what the adapter already holds; the list is not cleared
            // first.
            reviewListAdapter.list.addAll(messages);
            reviewListAdapter.notifyDataSetChanged();
        }

        // Returns false for every URL.
        return false;
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage message,
                                       AjaxStatus ajaxStatus, boolean isSuccess) {

    }

    @Override
    public void onBaseRes(String url, BaseRes baseRes) {
        // The built NewsService hands the news and its page of reviews over here, typed; they go
        // on to OnMessageResponse as the AppMessage data it reads (a page gives its content).
        Object data = baseRes.getData();
        AppMessage message = new AppMessage();
        message.setData(JSON.toJSONString(data instanceof LgPage ? ((LgPage) data).getContent() : data));
        // Passing a null AjaxStatus works here because OnMessageResponse does not read it.
        OnMessageResponse(url, message, null);
    }
}
