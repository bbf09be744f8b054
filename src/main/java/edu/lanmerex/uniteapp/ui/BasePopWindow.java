/*
 * Base class for full-width popups whose body comes from a subclass layout placed inside a shared
 * frame. Construction inflates the frame, adds the subclass layout to llContent, and then sets
 * size, animation and touch behaviour and dims the host activity to half opacity. dismiss restores
 * full opacity. getContentViews is called during the base constructor, before any subclass fields
 * are assigned, so it must return its resource id without relying on them.
 */
package edu.lanmerex.uniteapp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import edu.lanmerex.uniteapp.R;

/**
 * 封装的popupwindow
 */

public abstract class BasePopWindow extends PopupWindow {
    private Activity          context;
    /**
     * Holds the subclass layout; it is public so subclass constructors can find their views in it
     * after super returns.
     */
    public LinearLayout      llContent;

    public BasePopWindow(Activity context) {
        super(context);
        this.context = context;
        initView();
        initPopWindow();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popwindow_base, null);
        setContentView(popView);
        llContent = (LinearLayout) popView.findViewById(R.id.ll_content);
        // The subclass layout is stretched to fill llContent.
        View view = View.inflate(context, getContentViews(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llContent.addView(view);
    }

    @SuppressWarnings("deprecation")
    private void initPopWindow() {
        this.setClippingEnabled(false);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);// 设置pop外部点击可取消弹出
        this.setAnimationStyle(R.style.PopupAnimation);
        // PopupWindow uses a background drawable to detect outside touches, so an empty one is set
        // for setOutsideTouchable to take effect.
        this.setBackgroundDrawable(new BitmapDrawable());
        // The activity is dimmed when the popup is constructed, not when it is shown; only dismiss
        // restores it.
        backgroundAlpha(context, 0.5f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    @SuppressWarnings("deprecation")
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // This alpha applies to the whole activity window: 0.5 draws it half transparent and 1
        // fully opaque.
        layoutParams.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Subclasses that override dismiss must still reach this method, or the activity stays
        // dimmed.
        backgroundAlpha(context, 1f);
        super.dismiss();
    }

    public void show(View view) {
        // The given view only identifies the window; the popup is centred in it with no offset.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    protected abstract int getContentViews();

}
