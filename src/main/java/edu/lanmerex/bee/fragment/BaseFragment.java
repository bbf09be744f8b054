/*
 * Base for fragments that share a navigation bar and a status-bar spacer. Subclasses call findNav
 * on their inflated root before using the public nav fields. getNoWifiView builds an offline view
 * whose refresh button posts a caller-chosen message to a Handler. The BusinessResponse callback
 * is empty, so subclasses override only the responses they handle.
 */
package edu.lanmerex.bee.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BusinessResponse;
import edu.lanmerex.uniteapp.util.PhoneUtils;

import edu.lanmerex.uniteapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements BusinessResponse {
	public LinearLayout navLeft;
	public ImageView navLeftImg;

	public TextView navTitle;

	public LinearLayout navRight;
	public ImageView navRightImg;
	public TextView navRightText;
	public View viewStatus;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	/**
	 * The view is inflated with no parent, so the caller must attach it. Each tap sends an empty
	 * message with msgwhat to handler, which lets the caller run its load again.
	 */
	public View getNoWifiView(LayoutInflater inflater,final Handler handler,final int msgwhat) {
		View view = inflater.inflate(R.layout.nowifi, null);
		view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessage(msgwhat);
			}
		});
		return view;
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException {
		
	}
	

	
	/**
	 * 查找nav
	 */
	public void findNav(View view) {
		// 状态栏占位
		viewStatus = view.findViewById(R.id.my_status);
		// Sizes the placeholder to the device's status bar height, so the views after it in the
		// layout begin below that band.
		int statusBar = PhoneUtils.getStatusBarHeight(view.getContext());

		ViewGroup.LayoutParams params = viewStatus.getLayoutParams();
		params.height = statusBar;
		viewStatus.setLayoutParams(params);

		// findViewById returns null when the layout lacks an id, so a field stays null for any
		// piece of the nav bar that the layout leaves out.
		navLeft = (LinearLayout) view.findViewById(R.id.nav_left);
		navLeftImg = (ImageView) view.findViewById(R.id.nav_left_img);

		navTitle = (TextView) view.findViewById(R.id.nav_title);

		navRight = (LinearLayout) view.findViewById(R.id.nav_right);
		navRightImg = (ImageView) view.findViewById(R.id.nav_right_img);
		navRightText = (TextView) view.findViewById(R.id.nav_right_text);
	}

}
