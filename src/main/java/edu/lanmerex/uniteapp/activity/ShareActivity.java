/*
 * Shows the share screen. The copy control puts a fixed download link on the clipboard and
 * confirms with a toast, and the nav-left control closes the screen.
 */
package edu.lanmerex.uniteapp.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.util.CommonUtils;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViews();
	}

	private void findViews() {
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("分享校园助手");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);

		findViewById(R.id.copy_code).setOnClickListener(this);
		// The wrapper gets a background drawn by CommonUtils.drawCornerBorderBg in the line_dark
		// color, not one set in the layout.
		findViewById(R.id.ll_wrapper).setBackground(CommonUtils.drawCornerBorderBg(10, 2, R.color.line_dark, 0, this));
	}

	/**
	 * The copy control puts this exact text on the clipboard as plain text.
	 */
	private static String URLSTR_SHARE = "http://app.example/dl.htm";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.copy_code:
			// This is the android.content ClipboardManager, whose setText replaces the current
			// clip.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(URLSTR_SHARE);
			MyToastView.toast(this, "复制成功");
			break;
		}
	}
}
