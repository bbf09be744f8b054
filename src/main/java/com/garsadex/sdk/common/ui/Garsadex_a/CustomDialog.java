/*
 * Non-cancelable, untitled dialog whose content view is a Garsadex_d built from the context, the
 * dialog itself and a Builder. The Builder collects title, message and positive button text and
 * listener, and create passes the builder to the constructor. The constructor then makes the
 * window background transparent, fixes its width to 311 dp and centers it.
 */
package com.garsadex.sdk.common.ui.Garsadex_a;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garsadex.sdk.sso.activity.utils.UIHelper;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context,Builder builder) {
        super(context);
        // Must run before addContentView, since Android rejects requestFeature once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot dismiss the dialog, so closing it is left to the content's button
        // handling or to code that calls dismiss.
        setCancelable(false);
        Garsadex_d garsadexMessageDialog = new Garsadex_d(context,this,builder);
        addContentView(garsadexMessageDialog,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if(wm != null){
                wm.getDefaultDisplay().getMetrics(dm);
            }
            // Copying the current attributes first means only width and gravity change; the width
            // is 311 dp converted to pixels by UIHelper.dp2px, regardless of screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            lp.width = UIHelper.dp2px(context,311);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

    }

    /**
     * Fluent setters return the builder for chaining, and the getters expose the collected values,
     * including the negative text and listener, which have no setter here and so stay null.
     */
    public static class Builder{
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        /**
         * Each call builds a new dialog from the builder's current values.
         */
        public Dialog create(Context context) {
            return new CustomDialog(context,this);
        }
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }
        /**
         * Text and listener are stored as a pair, so a later call replaces both.
         */
        public Builder setPositiveButton(String positiveText, View.OnClickListener listener){
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        public String getMessage() {
            return message;
        }

        public View.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public View.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public String getTitle() {
            return title;
        }
    }
}
