/*
 * Shows a full-screen notice with the version name taken from AppUpdateManager's current update
 * info. It closes through its OK button or a tap on the surrounding area. It shows the mask from
 * BasePopup and places itself near the top of the given view, and the dismiss listener hides and
 * removes the mask on close.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.update.AppUpdateManager;

public class UpgradePopup extends BasePopup {

    private TextView tv_version;


    public UpgradePopup(Activity context, Handler parentHandler, int msgwhat) {
        super(context, parentHandler, true);

        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_popup, null);

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.ll_outside).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dismissing the window also runs onDismiss through the listener set below, which
                // clears the mask.
                popupWindow.dismiss();
            }
        });

        Button button_ok = (Button) view.findViewById(R.id.btn_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        // Read once at construction, so the update info must already be loaded when the popup is
        // built.
        tv_version.setText("版本: " + AppUpdateManager.getUpdateManager().updateInfo.getVersionName());
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);

    }

    @Override
    public void showAsDropDown(View view) {
        mask.setVisibility(View.VISIBLE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Placed at the top of the given view's window, 60 pixels down.
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 60);
    }
}
