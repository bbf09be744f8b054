/*
 * Shows one news article in a WebView and lets the user share its link. onCreate reads the article
 * id, category name and title from the launching Intent, sets up the navigation bar, then asks
 * NewsService for the article. The reply reaches onBaseRes, which fills the title, loads the HTML
 * body and keeps the share link. The share button builds a popup whose entries send that link to a
 * WeChat chat or to WeChat Moments, or copy it to the clipboard. The WeChat entries use the iwxapi
 * object that showSharePop creates, so sending depends on the popup having been opened first.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.AppConst;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.MyAlert;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.model.LgNews;
import edu.lanmerex.uniteapp.model.LgPage;
import edu.lanmerex.uniteapp.service.AppService;
import edu.lanmerex.uniteapp.service.NewsService;
import edu.lanmerex.uniteapp.ui.SharePopView;
import edu.lanmerex.uniteapp.util.ClickUtils;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.ShareUtil;

public class NewsActivity extends BaseActivity implements View.OnClickListener,
		BizResponse {
	/**
	 * Created again each time showSharePop runs, and read by share2WX when a WeChat entry is
	 * tapped.
	 */
	public static IWXAPI iwxapi;// 微信api
	private NewsService newsService;
	private AppService appService;
	/**
	 * Replaced in initValues by the "newsId" extra, which becomes null if the Intent carries no
	 * such extra.
	 */
	private String newsId = "0";
	private String newsTitle,newsCatName;// 文章标题，类别
	/**
	 * Stays null until the article reply arrives, so copyShareUrl does nothing before then.
	 */
	private String shareUrl;
	private TextView tv_title;
	@Override
	public boolean OnMessageResponse(String url, BaseMessage msg,
			AjaxStatus status) {
		// Results are handled in onBaseRes instead, so this hook does no per-message work.
		return false;
	}

	@Override
	public void OnFinalMessageResponse(String url, BaseMessage msg,
			AjaxStatus status, boolean success) {}

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		ClickUtils.isAppClicked = false;
		// initValues must run before findViews, because findViews uses newsCatName for the title
		// and newsId for the article request.
		initValues();
		findViews();
	}

	private void initValues() {
		this.newsId = getIntent().getStringExtra("newsId");
		this.newsCatName = getIntent().getStringExtra("newsCatName");
		this.newsTitle=getIntent().getStringExtra("newsTitle");
	}

	private void findViews() {
		findNav();
		
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText("分享");
		navRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSharePop();
			}
		});
		// The category name becomes the bar title only when the Intent supplied one; otherwise the
		// layout's own title stays.
		if(newsCatName!=null)
		    this.navTitle.setText(newsCatName);
		tv_title=(TextView) findViewById(R.id.tv_title);
		this.webView = (WebView) findViewById(R.id.webview_webView);
		CommonUtils.commonSettingWebView(webView);
		
		this.newsService = new NewsService(this);
		// The listener is registered before the request is sent, so the reply reaches onBaseRes.
		newsService.addBizResponseListener(this);
		newsService.getNewsInfo(newsId, false, true);
	}

	@Override
	public void onBaseRes(String url, BaseRes res) {
		if (url.endsWith("/news/reviews.jhtm")) {
			@SuppressWarnings("rawtypes")
			LgPage page = (LgPage) res.getData();
			
		} else if (url.endsWith("/news/view.jhtm")) {
			LgNews data = (LgNews) res.getData();
			shareUrl=data.getShareUrl();
			  // A null title hides the heading view rather than leaving it empty.
			  if(data.getTitle()!=null)
				  tv_title.setText(data.getTitle());
				else
					tv_title.setVisibility(View.GONE);
			// The base URL lets relative resource paths inside the HTML body resolve against the
			// server.
			webView.loadDataWithBaseURL("http://203.0.113.10:9091/uniteapp",
					data.getContent(), "text/html", "utf-8", null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:// 返回
			finish();
			break;
		}
	}

	//分享
	private void showSharePop() {
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		int[] drawables = { 
				R.drawable.share_wx, 
				R.drawable.share_wxbbs,
				R.drawable.share_url };
		String[] names = { 
				"微信",
				"朋友圈",
				"复制链接" };
		sharePopView = new SharePopView(this, drawables, names,
				new SharePopView.PositionClickListener() {
					@Override
					public void clickAt(int position) {
						// Positions follow the order of the drawables and names arrays: 0 is a
						// chat, 1 is Moments and 2 copies the link.
						switch (position) {
						case 0:
							// Without WeChat installed, an alert is shown and the popup stays
							// open.
							if (iwxapi.isWXAppInstalled()) {
								sharePopView.dismiss();
								share2WX();
							} else {
								MyAlert alert = new MyAlert(NewsActivity.this,
										"提示", "需要先安装微信哦！");
								alert.show();
							}
							break;
						case 1:
							if (iwxapi.isWXAppInstalled()) {
								sharePopView.dismiss();
								share2WXBBS();
							} else {
								MyAlert alert = new MyAlert(NewsActivity.this,
										"提示", "需要先安装微信哦！");
								alert.show();
							}
							break;
						case 2:// 复制链接
							sharePopView.dismiss();
							copyShareUrl();
							break;
						}
					}

				});
		// The popup is anchored to the title view in the navigation bar.
		sharePopView.show(navTitle);
	}
	//复制链接
	private void copyShareUrl(){
		if (shareUrl == null)
			return;
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
		// The link goes onto the clipboard as a raw Uri labelled "shareUrl".
		ClipData clip = ClipData.newRawUri("shareUrl",Uri.parse(shareUrl));
		clipboard.setPrimaryClip(clip);
		MyToastView.toast(this, "复制链接成功");
	}
	private SharePopView sharePopView;

	private void share2WX() {
		share2WX(SendMessageToWX.Req.WXSceneSession);
	}

	private void share2WXBBS() {
		share2WX(SendMessageToWX.Req.WXSceneTimeline);
	}
	
	private void share2WX(int wxSce) {
		AppConst.WXEntry_from=6;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = newsTitle;
		msg.description = this.newsCatName;
		// The app icon is decoded and scaled to 150 by 150 pixels to serve as the message
		// thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon);
		Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
		thumb.recycle();
		msg.thumbData = ShareUtil.bmpToByteArray(bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the current time in milliseconds, so each
		// request gets its own id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = wxSce;
		iwxapi.sendReq(req);
	}
	
	/**
	 * A null type yields only the millisecond digits, with no prefix.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
