/*
 * Serves as the base for the popups here. Subclasses build popupWindow and register this class as
 * its dismiss listener, and this class manages an optional full-screen mask view added to the
 * activity's content. dismiss and onDismiss both hide the mask and detach it from its parent.
 * showAsDropDown re-attaches the mask if needed before showing at the bottom of the decor view.
 * Subclasses must assign popupWindow before any show, dismiss or mask tap, because this class
 * never creates it.
 */
package com.zendenex.uniteapp.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import edu.lanmerex.uniteapp.R;

public class BasePopup implements PopupWindow.OnDismissListener{
	
	public Handler parentHandler;
	private boolean showMask;
	/**
	 * Null when showMask is false; every mask access in this class is guarded by showMask.
	 */
	public View mask = null;
	public PopupWindow popupWindow;
	public Activity context;

	public BasePopup(Activity context, Handler parentHandler, boolean showMask){
		this.context = context;
		this.parentHandler = parentHandler;
		this.showMask = showMask;
		if(showMask){
			// The mask is added to the activity content here and again on each show, and is removed
			// when the popup closes. Tapping it closes the popup.
			mask = LayoutInflater.from(context).inflate(R.layout.mask, null);
			mask.setVisibility(View.GONE);
			LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			context.addContentView(mask, params);
			
			mask.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Clears the mask first, then dismisses the window. When the window's dismiss listener is this
	 * object, onDismiss repeats the cleanup, which then does nothing because removeMask only acts
	 * while the mask has a parent.
	 */
	public void dismiss(){
		if(showMask){
			mask.setVisibility(View.GONE);
			removeMask();
		}
		popupWindow.dismiss();
	}

	public void showAsDropDown(View parent){
		if(showMask){
			// After a dismiss the mask has no parent and is re-added here; the check prevents
			// adding a view that already has a parent on repeated shows.
			if(mask.getParent() == null){
				context.addContentView(mask, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			mask.setVisibility(View.VISIBLE);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// The second setSoftInputMode call replaces the first, so the mode in effect is
		// SOFT_INPUT_ADJUST_RESIZE.
		popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDismiss(){
		if(showMask){
			mask.setVisibility(View.GONE);
			removeMask();
		}
	}

	private void removeMask(){
		// instanceof is false for a null parent, so removal is skipped once the mask is already
		// detached.
		if(mask.getParent() instanceof ViewGroup){
			((ViewGroup) mask.getParent()).removeView(mask);
		}
	}
}
