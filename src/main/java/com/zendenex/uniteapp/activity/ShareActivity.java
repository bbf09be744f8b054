/*
 * Shows a share page whose button copies a fixed download link to the clipboard and confirms with
 * a toast. findViews sets up the inherited navigation bar, showing only the back image and the
 * title, and gives the content box a rounded border.
 */
package com.zendenex.uniteapp.activity;

import android.content.ClipboardManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import com.zendenex.BeeFramework.activity.BaseActivity;
import com.zendenex.uniteapp.common.MyToastView;
import com.zendenex.uniteapp.util.CommonUtils;

import edu.lanmerex.uniteapp.R;

/**
 * 应用分享页面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The link placed on the clipboard.
	 */
	private static String URLSTR_SHARE = "http://app.school.example/dl.htm";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViews();
	}

	private void findViews(){
		// Must run first; it fills the inherited nav fields used on the next lines.
		findNav();
		navLeftImg.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		navTitle.setText("分享本应用");
		navRightImg.setVisibility(View.GONE);
		navRightText.setVisibility(View.GONE);
		
		findViewById(R.id.copy_code).setOnClickListener(this);
		View ll_wrapper=findViewById(R.id.ll_wrapper);
		// The border drawable comes from CommonUtils, coloured with R.color.line_dark.
		GradientDrawable bgDraw=CommonUtils.drawCornerBorderBg(10, 2, R.color.line_dark, 0, this);
		ll_wrapper.setBackground(bgDraw);
		
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.copy_code:
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
			// Puts the link on the clipboard as plain text, replacing what was there.
			cmb.setText(URLSTR_SHARE);
			MyToastView.toast(this, "复制成功");
			break;
		default:
			break;
		}
	}
}
