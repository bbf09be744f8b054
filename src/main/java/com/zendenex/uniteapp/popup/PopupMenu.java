/*
 * Shows a dialog-based menu with up to two text entries mapped to the fixed view ids menu1 and
 * menu2, and ignores labels beyond two. The second row is made visible only when more than one
 * label is given. Taps report the label's index to the listener set by setPopupMenuClickListener.
 * Tapping an entry does not close the dialog, which closes on an outside touch or an explicit
 * dismiss but not on back.
 */
package com.zendenex.uniteapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;

public class PopupMenu {
    private Dialog mDialog;
    private LinearLayout ll_menu2;
    private PopupMenuClickListener clickListener;

    /**
     * This order sets the index reported for each label: menus[0] goes to menu1 and reports
     * position 0.
     */
    private int[] allMenus = new int[] { R.id.menu1, R.id.menu2 };

    public PopupMenu(Context context, String[] menus) {
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popupmenu, null);
        ll_menu2 = (LinearLayout) mMenuView.findViewById(R.id.ll_menu2);
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(mMenuView);
        mDialog.setCanceledOnTouchOutside(true);

        // consume the back key so it does not close the dialog
        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == event.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });

        if (menus.length > 1) {
            ll_menu2.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < menus.length; i++) {
            // Stops at the number of ids, so with three labels only indices 0 and 1 are bound.
            if (i > allMenus.length - 1) {
                break;
            }
            TextView tv = (TextView) mMenuView.findViewById(allMenus[i]);
            tv.setText(menus[i]);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The listener is read at click time, so it may be set after construction but
                    // must be set before any tap.
                    clickListener.onClick(index);
                }
            });
        }
    }

    public void setPopupMenuClickListener(PopupMenuClickListener listener) {
        this.clickListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
