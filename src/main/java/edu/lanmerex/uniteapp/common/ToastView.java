/*
 * Wraps one process-wide Toast whose view is a custom layout with a single text view. Each
 * constructor cancels whatever toast the static field still holds before replacing it, so a new
 * message cuts off the previous one. The instance methods all act on that shared field rather than
 * on a per-instance toast.
 */
package edu.lanmerex.uniteapp.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import edu.lanmerex.uniteapp.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * toast为全局共用
 */
public class ToastView {
	/**
	 * Shared by every instance; once a newer ToastView is built, an older instance's setGravity or
	 * show acts on the newer toast.
	 */
	public static Toast toast;
	/**
	 * Remaining milliseconds for setLongTime, reduced by 1000 on each tick.
	 */
	private int time;
	private Timer timer;

	public ToastView(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.toast_view, null);
		TextView textView = (TextView) toastView
				.findViewById(R.id.toast_text);
		textView.setText(text);
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView); // 修改默认的toast view
	}

	/**
	 * Same as the other constructor, except t is a string resource id resolved by setText.
	 */
	public ToastView(Context context, int t) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(R.layout.toast_view, null);
		TextView textView = (TextView) toastView
				.findViewById(R.id.toast_text);
		textView.setText(t);
		if (toast != null) {
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView); // 修改默认的toast view
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	/**
	 * 用于设置toast显示时长
	 * 
	 * @param time
	 *            显示时间(毫秒)
	 */
	public void setLongTime(int time) {
		this.time = time;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Example: time 3000 shows at 0, 1000 and 2000 ms (leaving 2000, 1000, 0), and the
				// tick at 3000 ms finds -1000 and stops the timer; a value under 1000 shows
				// nothing.
				if (ToastView.this.time - 1000 >= 0) {
					show();
					ToastView.this.time = ToastView.this.time - 1000;
				} else {
					timer.cancel();
				}
			}
		}, 0, 1000);
	}

	public void show() {
		toast.show();
	}

	/**
	 * Static so callers can dismiss the current toast without an instance; does nothing before the
	 * first one is built.
	 */
	public static void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
