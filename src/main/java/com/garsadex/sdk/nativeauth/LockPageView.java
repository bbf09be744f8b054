/*
 * Builds a full-screen pattern-lock page in code, either to verify a drawn pattern (auth type) or
 * to record a new one in two matching draws (record type). The constructor stacks the header,
 * keyhole image, tips row, pattern grid and bottom button, and picks the pattern listener for the
 * type. Drawn patterns reach the listener, which turns them into strings and passes them to the
 * submit listener. In record mode, the phase field, the first password and a delayed handler carry
 * the first draw into the second. Callers then drive feedback through setDisplayMode, reset,
 * setLockInputEnabled and updateLogoutView.
 */
package com.garsadex.sdk.nativeauth;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsadex.sangforsdk.R;
import com.garsadex.sdk.utils.BitmapCache;
import com.garsadex.sdk.utils.IoUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public class LockPageView extends LinearLayout {
	private static final String TAG = "EasyApp.Lock.LockPageView";
	private static final int RECORD_FIRST_PHASE = 0;
	private static final int RECORD_SECOND_PHASE = 1;
	public static final int DISPLAY_WRONG = 0;
	public static final int DISPLAY_CORRECT = 1;
	public static final int TYPE_AUTH = 0;
	public static final int TYPE_RECORD = 1;

	/**
	 * Fixed at construction; decides which header, keyhole and bottom button are built.
	 */
	private final int mType;
	TextView mTipsView = null;
	/**
	 * Record-mode phase, moved to the second phase only by NextPhaseHandler and back to the first
	 * only by the reset button.
	 */
	int mRecordState = RECORD_FIRST_PHASE;
	private ProgressBar mProgressBar = null;
	LockPatternView mLockView = null;
	Button mResetButton = null;
	OnSubmitListener mSubmitListener = null;
	OnMoreOperateListener mMoreOperateListener = null;
	/**
	 * Pattern string from the first record draw; the second draw must equal it.
	 */
	String mPassword = null;
	Resources mRes;

	public LockPageView(Context context, int type, boolean oldPattern, boolean hideMoreButton) {
		super(context);
		mRes = context.getResources();
		mType = type;
		// The listener fields are instance initializers, so they are already set when this
		// constructor body runs, even though they are declared below it.
		if(type == TYPE_AUTH) {
			mPatternListener = AUTH_PATTERN_LISTENER;
		} else {
			mPatternListener = RECORD_PATTERN_LISTENER;
		}
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout upperLayout;
		if(mType == TYPE_RECORD) {
			upperLayout = new LinearLayout(context);
			this.addView(upperLayout);
			upperLayout.setBackgroundResource(R.color.transparent);
			upperLayout.setOrientation(HORIZONTAL);
			upperLayout.setGravity(Gravity.CENTER_VERTICAL);
			// -2 is LayoutParams.WRAP_CONTENT, kept as the header height when the theme has no
			// actionBarSize.
			int navigationHeight = -2;
            TypedValue typedValue = new TypedValue();
            if(context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            	navigationHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            }
			upperLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, navigationHeight));

			// Invisible views still take space, so this hidden back icon keeps the title at the
			// same offset.
			ImageView logoImageView = new ImageView(context);
			logoImageView.setImageResource(R.drawable.back);
			logoImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			logoImageView.setVisibility(View.INVISIBLE);
			upperLayout.addView(logoImageView);

			TextView titleTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.pattern_lock_textview, this, false);
			upperLayout.addView(titleTextView);
			titleTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			titleTextView.setTextColor(Color.WHITE);
			titleTextView.setText(R.string.pattern_lock_record_title);

			// The weight of 1 makes this spacer take all leftover width, pushing the reset button
			// to the right edge.
			View spaceView = new View(context);
			upperLayout.addView(spaceView);
			spaceView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			spaceView.setVisibility(View.INVISIBLE);

			// Created only in record mode, so it stays null on the auth page; only the record
			// listener and reset path use it.
			mResetButton = (Button) LayoutInflater.from(context).inflate(R.layout.pattern_lock_button, upperLayout, false);
			upperLayout.addView(mResetButton);
			mResetButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The first matching state set wins, and the empty set matches every state, so the
			// pressed colour must come first.
			ColorStateList csl = new ColorStateList(new int[][] {Button.PRESSED_ENABLED_STATE_SET, Button.EMPTY_STATE_SET},
					new int[] {mRes.getColor(R.color.pattern_lock_text_pressed), mRes.getColor(R.color.pattern_lock_text_normal)});
			mResetButton.setTextColor(csl);
			mResetButton.setBackgroundColor(Color.TRANSPARENT);
			mResetButton.setVisibility(View.INVISIBLE);
			mResetButton.setOnClickListener(RESET_PATTERN_LISTENER);
			mResetButton.setText(R.string.pattern_lock_record_action_reset);
		}

		View upperSpace = new View(context);
		this.addView(upperSpace);
		int keyholeTopDimen = mRes.getDimensionPixelOffset(R.dimen.pattern_lock_keyhole_top);
		upperSpace.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, keyholeTopDimen));
		upperSpace.setVisibility(View.INVISIBLE);

		if(mType == TYPE_AUTH) {
			BitmapDrawable keyholeDrawable = new BitmapDrawable(mRes, loadBitmapFromAssets(context, "pattern_lock_keyhole.png"));
			View keyholeView = new View(context);
			this.addView(keyholeView);
			int keyholeSizeDimen = mRes.getDimensionPixelSize(R.dimen.pattern_lock_keyhole_size);
			keyholeView.setLayoutParams(new LayoutParams(keyholeSizeDimen, keyholeSizeDimen));
			keyholeView.setBackgroundDrawable(keyholeDrawable);
		}

		LinearLayout tipsLayout = new LinearLayout(context);
		// Zero height with weight 1 here, and weight 7 on the center layout, split the leftover
		// height 1:7; for 800 px left over, the tips row gets 100 px and the grid area 700 px.
		tipsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		tipsLayout.setGravity(Gravity.CENTER);
		tipsLayout.setOrientation(HORIZONTAL);
		mTipsView = new TextView(context);
		tipsLayout.addView(mTipsView);
		mTipsView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTipsView.setGravity(Gravity.CENTER);
		mTipsView.setTextColor(Color.WHITE);
		mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimension(R.dimen.pattern_lock_tips_text_size));
		if(mType == TYPE_AUTH) {
			if(oldPattern) {
				mTipsView.setText(R.string.pattern_lock_verify_old_pattern);
			} else {
				mTipsView.setText(R.string.pattern_lock_verify_pattern);
			}
		} else {
			mTipsView.setText(R.string.pattern_lock_record_draw);
		}
		// Hidden until updateLogoutView shows it next to the tips text.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mProgressBar.setVisibility(View.GONE);
		tipsLayout.addView(mProgressBar);
		this.addView(tipsLayout);

		LinearLayout centerLayout = new LinearLayout(context);
		this.addView(centerLayout);
		centerLayout.setOrientation(VERTICAL);
		centerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 7.0f));
		centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLockView = new LockPatternView(context);
		centerLayout.addView(mLockView);
		// The grid takes weight 6 inside the center layout; on the auth page the bottom layout
		// adds weight 1.
		mLockView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 6.0f));
		mLockView.setOnPatternListener(mPatternListener);
		if(mType == TYPE_AUTH) {
			LinearLayout bottomLayout = new LinearLayout(context);
			centerLayout.addView(bottomLayout);
			bottomLayout.setOrientation(VERTICAL);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			layoutParams.gravity = Gravity.CENTER;
			bottomLayout.setGravity(Gravity.CENTER);
			bottomLayout.setLayoutParams(layoutParams);

			int minHeight = mRes.getDimensionPixelOffset(R.dimen.lock_operate_text_mini_height);
			int minWidth = mRes.getDimensionPixelOffset(R.dimen.lock_operate_text_mini_width);
			int padding = mRes.getDimensionPixelOffset(R.dimen.lock_operate_text_padding);
			Button moreOperateButton = new Button(context);
			moreOperateButton.setBackground(context.getDrawable(R.drawable.selector_transparent_button));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, minHeight, 0, 0);
			moreOperateButton.setLayoutParams(lp);
			moreOperateButton.setMinHeight(minHeight);
			moreOperateButton.setMinWidth(minWidth);
			moreOperateButton.setMinimumHeight(minHeight);
			moreOperateButton.setMinimumWidth(minWidth);
			moreOperateButton.setPadding(padding, padding, padding, padding);
			// Runs after setPadding, so the 20 px relative padding on all sides is what the button
			// ends up with.
			moreOperateButton.setPaddingRelative(20, 20, 20, 20);
			// INVISIBLE rather than GONE keeps the button's space, so hiding it does not move the
			// grid.
			moreOperateButton.setVisibility(hideMoreButton ? View.INVISIBLE : View.VISIBLE);
			moreOperateButton.setOnClickListener(MORE_OPERATE_LISTENER);
			moreOperateButton.setText(R.string.more_operate);
			bottomLayout.addView(moreOperateButton);
		}
	}
	
	/**
	 * Holds either AUTH_PATTERN_LISTENER or RECORD_PATTERN_LISTENER, chosen by type in the
	 * constructor.
	 */
	final private LockPatternView.OnPatternListener mPatternListener;

	private final OnClickListener MORE_OPERATE_LISTENER = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mMoreOperateListener != null) {
				mMoreOperateListener.onMoreOperate();
			}
		}
	};
	
	/**
	 * Goes back to the first record phase and hides itself; mPassword is not cleared but is
	 * overwritten by the next valid first draw.
	 */
	private final OnClickListener RESET_PATTERN_LISTENER = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mRecordState = RECORD_FIRST_PHASE;
			mLockView.clearPattern();
			mTipsView.setText(R.string.pattern_lock_record_draw);
			mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_normal));
			v.setVisibility(View.INVISIBLE);
		}
	};

	private final LockPatternView.OnPatternListener AUTH_PATTERN_LISTENER = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternStart() {
		}

		// Every finished pattern is submitted as-is, with no length check; the caller judges it
		// and answers through setDisplayMode.
		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (mSubmitListener != null) {
				final String password = LockPatternUtils.patternToString(pattern);
				mSubmitListener.onSubmit(password);
			}
		}
	};

	/**
	 * Record flow: a valid first draw is stored and the grid locked; 500 ms later the grid is
	 * cleared for the second draw, which must match.
	 */
	private final LockPatternView.OnPatternListener RECORD_PATTERN_LISTENER = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternCleared() {
			mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_normal));
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// a recorded pattern needs at least four cells
			if (pattern.size() < 4) {
				mTipsView.setText(R.string.pattern_lock_record_draw_error);
				mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_error));
				mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				return;
			}

			if (mRecordState == RECORD_FIRST_PHASE) {
				mPassword = LockPatternUtils.patternToString(pattern);
				mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				// Disabled so no new draw can start before the delayed switch to the second phase.
				mLockView.setEnabled(false);
				gotoNextPhaseDelay();
			} else {
				String password = LockPatternUtils.patternToString(pattern);
				// A mismatch leaves the view in the second phase; the user may draw again to
				// compare with the same mPassword, or press reset to start over.
				if (!mPassword.equals(password)) {
					mTipsView.setText(R.string.pattern_lock_record_draw_mismatch);
					mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_error));
					mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					mResetButton.setVisibility(View.VISIBLE);
				} else {
					mTipsView.setText(R.string.pattern_lock_record_draw_done);
					mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_normal));
					mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					if (mSubmitListener != null) {
						// Only a matching second draw reaches the submit listener, with the first
						// stored string.
						mSubmitListener.onSubmit(mPassword);
					}
				}
			}
		}
	};

	/**
	 * Each call makes a new handler; a Handler built with no Looper argument posts to the calling
	 * thread's Looper, here the UI thread where pattern callbacks arrive.
	 */
	final void gotoNextPhaseDelay() {
		NextPhaseHandler handler = new NextPhaseHandler(this);
		handler.sendEmptyMessageDelayed(NextPhaseHandler.MSG_GOTO_NEXT_PHASE, 500);
	}

	public static class NextPhaseHandler extends Handler {
		public static final int MSG_GOTO_NEXT_PHASE = 291;
		
		/**
		 * Weak, so a pending delayed message does not keep a detached page alive; if the page has
		 * been collected, the message is dropped.
		 */
		private WeakReference<LockPageView> mTarget;
		
		public NextPhaseHandler(LockPageView instance) {
			mTarget = new WeakReference<LockPageView>(instance);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LockPageView pageView = mTarget.get();
			if(pageView != null) {
				if (msg.what == MSG_GOTO_NEXT_PHASE) {
					pageView.mLockView.clearPattern();
					pageView.mTipsView.setText(R.string.pattern_lock_record_draw_next);
					pageView.mTipsView.setTextColor(pageView.mRes.getColor(R.color.pattern_lock_tips_normal));
					pageView.mLockView.setEnabled(true);
					// Set last, after the grid is cleared and re-enabled, so the next detected
					// pattern is judged as the second draw.
					pageView.mRecordState = RECORD_SECOND_PHASE;
				}
			}
		}
	}

	/**
	 * Looks up the shared cache keyed by asset file name before decoding, so repeat pages reuse
	 * one decoded bitmap.
	 */
	private static Bitmap loadBitmapFromAssets(Context context, String fileName) {
		Bitmap bitmap;
		NativeAuthManager auth = NativeAuthManager.getInstance();
		BitmapCache bitmapCache = auth.getBitmapCache();
		bitmap = bitmapCache.get(fileName);
		if(bitmap != null) {
			return bitmap;
		}
		
		InputStream is = null; 
		try{
			AssetManager am = context.getAssets();
			is = am.open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			bitmapCache.put(fileName, bitmap);
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
		}
		return bitmap;
	}

	public void reset() {
		mLockView.clearPattern();
	}
	
	/**
	 * Any value other than DISPLAY_WRONG is shown as correct; the tips text is replaced in both
	 * cases.
	 */
	public void setDisplayMode(int displayMode, String tips) {
		mTipsView.setText(tips);
		if(displayMode == DISPLAY_WRONG) {
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_error));
		}else{
			mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			mTipsView.setTextColor(mRes.getColor(R.color.pattern_lock_tips_normal));
		}
	}
	
	/**
	 * Uses the grid's input toggles, not setEnabled, which the record flow uses for the phase
	 * pause.
	 */
	public void setLockInputEnabled(boolean enabled) {
		if(enabled) {
			mLockView.enableInput();
		}else{
			mLockView.disableInput();
		}
	}
	
	public void setOnMoreOperateListener(OnMoreOperateListener moreOperateListener) {
		mMoreOperateListener = moreOperateListener;
	}

	public void setOnSubmitListener(OnSubmitListener submitListener) {
		mSubmitListener = submitListener;
	}

	public static interface OnMoreOperateListener {
		void onMoreOperate();
	}

	public static interface OnSubmitListener {
		void onSubmit(String password);
	}

	/**
	 * Both checks guard against null, though the constructor always creates both views; shows the
	 * logging-out text with the spinner beside it.
	 */
	public void updateLogoutView() {
		if (mTipsView != null){
			mTipsView.setText(R.string.logouting);
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
