/*
 * Shows a dialog menu with up to two text items labelled from the given names, and reports which
 * index was tapped. Names beyond the second are ignored, and the second row is made visible only
 * when at least two names are given. The back key is consumed, so the dialog closes only through a
 * touch outside or a call to dismiss.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;

public class PopupMenu {
	private int allMenus[] = { R.id.menu1, R.id.menu2 };
	private Dialog mDialog;
	private PopupMenuClickListener clickListener;
	private LinearLayout ll_menu2;

	public PopupMenu(Context context, String menuNames[]) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupmenu,
				null);
		ll_menu2 = (LinearLayout) view.findViewById(R.id.ll_menu2);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 监听返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		if (menuNames.length > 1) {
			ll_menu2.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < menuNames.length; i++) {
			// Stops at the number of ids in allMenus: with three names, only indices 0 and 1 are
			// labelled and wired.
			if (i > allMenus.length - 1) {
				break;
			}
			TextView view2 = (TextView) view.findViewById(allMenus[i]);
			view2.setText(menuNames[i]);
			// A final copy of i is captured so each item reports its own index.
			final int index = i;
			view2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it must be set before any item is
					// tapped.
					clickListener.onClick(index);
				}
			});
		}
	}

	public void setPopupMenuClickListener(PopupMenuClickListener clickListener) {
		this.clickListener = clickListener;
	}


	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
