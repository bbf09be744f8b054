/*
 * Shared base for popups built on PopupWindow that manages an optional full-screen mask view laid
 * over the activity. Subclasses create popupWindow themselves, register this object as its dismiss
 * listener, and may override showAsDropDown; the base handles only the mask and the default bottom
 * placement. dismiss and onDismiss both hide the mask and take it out of its parent, and
 * attachMask puts it back before a later show.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import edu.lanmerex.uniteapp.R;

public class BasePopup implements PopupWindow.OnDismissListener {
    /**
     * Left null here; a subclass must assign it before any show or dismiss call.
     */
    public PopupWindow popupWindow;

    /** 弹窗出现后的遮罩 */
    public View mask = null;
    public Activity context;
    /** 主界面handler */
    public Handler parentHandler;

    /** 是否显示遮罩 */
    private boolean showMask;

    /**
     * @param context
     *            activity对象
     * @param parentHandler
     *            主界面handler
     * @param showMask
     *            是否显示遮罩
     */
    public BasePopup(Activity context, Handler parentHandler, boolean showMask) {
        this.context = context;

        this.parentHandler = parentHandler;
        this.showMask = showMask;
        // When showMask is false no mask is made and mask stays null; the mask steps in dismiss,
        // showAsDropDown and onDismiss are guarded by the same flag.
        if (showMask) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mask = inflater.inflate(R.layout.mask, null);
            mask.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The mask is laid over the activity content and stays hidden until a popup is shown;
            // closing the popup takes it off again, and showing lays it back.
            context.addContentView(mask, params);
            // Tapping the mask closes the popup, and the dismiss listener then hides and removes
            // the mask.
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public void dismiss() {
        // Mask cleanup runs here and again in onDismiss when popupWindow reports the dismissal;
        // the second removeMask finds no parent and does nothing.
        if (showMask) {
            mask.setVisibility(View.GONE);
            removeMask();
        }
        popupWindow.dismiss();
    }

    public void showAsDropDown(View parent) {
        if (showMask) {
            attachMask();
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the decor view, so the window sits at the bottom of the whole screen.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        if (showMask) {
            mask.setVisibility(View.GONE);
            removeMask();
        }
    }

    /** Lays the mask over the activity content again if a close took it off, and shows it. */
    protected void attachMask() {
        // addContentView runs only while the mask is detached, because Android throws when adding
        // a view that already has a parent.
        if (mask.getParent() == null) {
            context.addContentView(mask, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mask.setVisibility(View.VISIBLE);
    }

    private void removeMask() {
        // A mask with no parent, as after an earlier removal, is left as it is.
        if (mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
    }
}
