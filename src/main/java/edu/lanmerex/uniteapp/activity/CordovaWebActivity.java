/*
 * Hosts a Cordova web view that loads the URL passed in the intent under the title passed beside
 * it. onCreate parses the Cordova config and initialises the web view engine with its plugins and
 * preferences before loading the page. A chrome client drives a thin progress bar. It animates
 * each progress step, then fades the bar out when loading reaches 100. MyCordovaPlugin can post
 * messages through a shared static handler to ask for login or dismiss the progress dialog, and
 * onDestroy detaches that handler again.
 */
package edu.lanmerex.uniteapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.cordova.MyCordovaPlugin;
import edu.lanmerex.uniteapp.popup.LoginConfirmPopup;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Public intent extra keys for callers; WEBURL and WEBTITLE are read in onCreate.
	 */
	public static final String WEBURL = "weburl";
	public static final String WEBTITLE = "webtitle";
	public static final String ONLYSCHOOLNET = "onlySchoolNet";
	public static final String HIDETITLE = "hideTitle";
	private SystemWebView cwv;
	private TextView tv_title;
	private ImageView back;
	private Handler msgHandler = null;
	private MyProgressDialog pd = null;
	private ProgressBar mProgressBar;
	private boolean isAnimStart = false;
	private int currentProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cordovaweb);
        mProgressBar = (ProgressBar)findViewById(R.id.myProgressBar);
        pd = new MyProgressDialog(this, this.getResources().getString(R.string.hold_on));
		// Message codes posted by the plugin: 1 opens a login popup under the title, 2 dismisses
		// the progress dialog.
		msgHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				//需要登录
			    if(msg.what == 1){
					// The same handler is passed to the popup, so the popup can post back through
					// it.
					LoginConfirmPopup loginPopup = new LoginConfirmPopup(CordovaWebActivity.this,msgHandler);
					loginPopup.setMessage("请先登录后再操作");
					loginPopup.showAsDropDown(tv_title);
				}
			    //关闭进度条
			    else if(msg.what == 2){
			    	pd.dismiss();
			    }
			}
		};
		// The handler is stored in a static field, so the most recently created page receives the
		// plugin's messages.
		MyCordovaPlugin.handler = msgHandler;
		back = (ImageView)findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(this.getIntent().getStringExtra(WEBTITLE));
		back.setOnClickListener(this);
		
		cwv = (SystemWebView) this.findViewById(R.id.cordova_webview);
		ConfigXmlParser parser = new ConfigXmlParser();
		// ConfigXmlParser reads the app's Cordova config.xml; its plugin entries and preferences
		// must be ready before init.
		parser.parse(this);
		SystemWebViewEngine engine = new SystemWebViewEngine(cwv);
		CordovaWebViewImpl webViewImpl = new CordovaWebViewImpl(engine);
		// init has to run before loadUrl so that the plugins and preferences are set up for the
		// first page.
		webViewImpl.init(new CordovaInterfaceImpl(this), parser.getPluginEntries(), parser.getPreferences());
		// This chrome client replaces the one set during init, and it is based on the same engine
		// so Cordova's own handling is kept.
		cwv.setWebChromeClient(new SystemWebChromeClient(engine){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
            	// The bar's current value is captured first so that startProgressAnimation runs
            	// from where the bar is shown now.
            	currentProgress = mProgressBar.getProgress();
                // isAnimStart makes the fade start only once per load; a repeated 100 during the
                // fade goes to the else branch and only animates the value.
                if (newProgress >= 100 && !isAnimStart) {
                    // 避免与startDismissAnimation()中的冲突
                    isAnimStart = true;
                    mProgressBar.setProgress(newProgress);
                    // 开启属性动画让进度条平滑消失
                    startDismissAnimation(mProgressBar.getProgress());
                } else {
                    // The bar is shown at full opacity again only when no fade is running, so a
                    // new page load brings it back after the last fade has ended.
                    if (!isAnimStart) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setAlpha(1.0f);
                    }
                    // 开启属性动画让进度条平滑递增
                    startProgressAnimation(newProgress);
                }
			}
        });
		cwv.loadUrl(this.getIntent().getStringExtra(WEBURL));
	}
	  /**
     * progressBar递增动画
     */
    private void startProgressAnimation(int newProgress) {
        // Moves the "progress" property from currentProgress to the new value over 300 ms with
        // deceleration, so jumps such as 10 to 60 look smooth.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", currentProgress, newProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
    /**
     * progressBar消失动画
     */
    private void startDismissAnimation(final int progress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1.0f, 0.0f);
        anim.setDuration(1500);  // 動畫時長
        anim.setInterpolator(new DecelerateInterpolator());     // 減速
        // 關鍵, 添加动画进度监听器
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();   // 0.0f ~ 1.0f
                // The bar fills from the captured value to 100 while it fades. For example, with
                // progress 70, offset is 30, and at fraction 0.5 the bar shows 70 + 15 = 85.
                int offset = 100 - progress;
                mProgressBar.setProgress((int) (progress + offset * fraction));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is reset to 0 and hidden, and the flag is cleared so the next load can
                // show it and fade it again.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.INVISIBLE);
                isAnimStart = false;
            }
        });
        anim.start();
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points to this page's handler, so a newer
        // page's handler is not removed.
        if (MyCordovaPlugin.handler == msgHandler) {
            MyCordovaPlugin.handler = null;
        }
        // Pending messages are dropped so that no popup or dialog call runs after the activity is
        // gone.
        msgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == android.R.id.home) {
    		finish();
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the web view's history first and leaves the activity only when
			// there is no page to return to.
			if (cwv.canGoBack()) {
				cwv.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
}
