/*
 * Shows a full-screen notice with the version name from the AppUpdateManager's update info. The OK
 * button or a tap on the outer area closes it, and dismissal clears the base mask. It is shown
 * near the top of the given view, not at the bottom like the base popup.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendenex.uniteapp.update.AppUpdateManager;

import edu.lanmerex.uniteapp.R;

public class UpgradePopup extends BasePopup {

    private TextView tv_version;

    public UpgradePopup(Activity context, Handler parentHandler, int msgwhat) {
        super(context, parentHandler, true);
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_popup, null);

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View ll_outside = view.findViewById(R.id.ll_outside);
        ll_outside.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the window directly; the dismiss listener then runs
                // BasePopup.onDismiss, which hides and detaches the mask.
                popupWindow.dismiss();
            }
        });

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tv_version = (TextView) view.findViewById(R.id.tv_version);
        // The update info is read once during construction, so it must already be loaded, and
        // later changes are not reflected.
        tv_version.setText("版本: " + AppUpdateManager.getUpdateManager().updateInfo.getVersionName());

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void showAsDropDown(View parent) {
        mask.setVisibility(View.VISIBLE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Top of parent's window with a y offset of 60 pixels.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 60);
    }
}
