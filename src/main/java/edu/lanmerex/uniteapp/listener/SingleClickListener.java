package edu.lanmerex.uniteapp.listener;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
	private long lastClickTime;
	private int internal = 1000;

	public SingleClickListener() {
	}

	public SingleClickListener(int internal) {
		this();
		this.internal = internal;
	}

	@Override
	public void onClick(View v) {
		if (!isQuicklyClick()) {
			onSingleClick(v);
		}
	}

	/**
	 * lastClickTime is updated even for dropped clicks, so tapping faster than the interval (1000
	 * ms by default) keeps suppressing clicks. The first click always passes.
	 */
	private boolean isQuicklyClick() {
		long cTime = System.currentTimeMillis();
		boolean isQuickly = (cTime - lastClickTime < internal);
		lastClickTime = cTime;
		return isQuickly;
	}

	public abstract void onSingleClick(View v);

}
