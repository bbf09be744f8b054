/*
 * Builds a full-screen popup for one advert JSON object and forwards taps to an
 * AdvIndexPopViewClickListener. It picks a GIF view or a plain image view from the "imagePath"
 * extension. Both image views report clickImage and the close icon reports clickClose. Taps made
 * before setListener is called are ignored. It uses BasePopup's mask, shows it when the window is
 * placed near the top of the given parent, and relies on BasePopup.onDismiss to hide and detach
 * it.
 */
package com.zendenex.uniteapp.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.zendenex.uniteapp.util.ImageUtils;

import edu.lanmerex.uniteapp.R;

import pl.droidsonroids.gif.GifImageView;
import java.util.Locale;

public class AdvIndexPopView extends BasePopup{
	private AdvIndexPopViewClickListener listener;
	private GifImageView img_adv;
	private ImageView img_adv_normal;
	private JSONObject adv;
	
	public AdvIndexPopView(Activity context, Handler parentHandler, int msgwhat,JSONObject adv) {
		super(context, parentHandler, true);
		this.parentHandler=parentHandler;
		this.adv=adv;
		init();
	}
	
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.adv_index_pop, null);
		img_adv=(GifImageView) view.findViewById(R.id.img_adv);
		img_adv_normal=(ImageView)view.findViewById(R.id.img_adv_normal);
		ImageView img_close=(ImageView) view.findViewById(R.id.img_close);
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		img_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickClose();
				}
			}
		});
		img_adv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickImage();
				}
			}
		});
		img_adv_normal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickImage();
				}
			}
		});
		// Upper-casing with Locale.ROOT makes the check case-insensitive, so "a.gif" and "A.GIF"
		// both load as GIF into img_adv, and any other path loads into img_adv_normal. Only the
		// loaded view is made visible, so a visible image tap reaches clickImage through one of
		// the two listeners.
		if(adv.getString("imagePath").toUpperCase(Locale.ROOT).endsWith(".GIF")){
			ImageUtils.delayLoadGifImage(context, adv.getString("imagePath"), img_adv, true);
			img_adv_normal.setVisibility(View.GONE);
			img_adv.setVisibility(View.VISIBLE);
		}else{
			ImageUtils.delayLoadImage(context, adv.getString("imagePath"), img_adv_normal);
			img_adv.setVisibility(View.GONE);
			img_adv_normal.setVisibility(View.VISIBLE);
		}
		

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Dismissal by any route, including an outside tap, calls onDismiss, which clears the
		// mask.
		popupWindow.setOnDismissListener(this);
		
	}
	
	@Override
	public void showAsDropDown(View parent){
		// Places the window at the top of parent's window with a y offset of 60 pixels, instead of
		// the base class's bottom placement on the decor view, and sets no soft-input mode.
		mask.setVisibility(View.VISIBLE);
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.showAtLocation(parent, Gravity.TOP, 0, 60);
	}
	
	@Override
	public void onDismiss(){
		super.onDismiss();
	}

	
	public void setListener(AdvIndexPopViewClickListener listener){
		this.listener=listener;
	}
	/**
	 * Implemented by AdvIndexPopManager; both callbacks run from view click handlers on the UI
	 * thread.
	 */
	public interface AdvIndexPopViewClickListener{
		public void clickImage();
		public void clickClose();
	}
}
