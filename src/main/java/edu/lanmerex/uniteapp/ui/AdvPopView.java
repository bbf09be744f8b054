/*
 * Shows an advertisement image in a popup built on BasePopWindow, choosing between an animated GIF
 * view and a plain image view from the URL's extension. The chosen view is loaded and made
 * visible, and the other is hidden. Tapping either image passes the ad JSON to the listener, and
 * tapping close notifies it; both then dismiss the popup.
 */
package edu.lanmerex.uniteapp.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.ImageUtils;

import pl.droidsonroids.gif.GifImageView;

import java.util.Locale;

public class AdvPopView extends BasePopWindow implements View.OnClickListener {

    private GifImageView imgGif;
    private ImageView    imgNormal;

    private JSONObject       adv;
    private AdvViewClickListener listener;

    public AdvPopView(Activity context, JSONObject adv, AdvViewClickListener listener) {
        super(context);
        // This replaces the focusable value of true that the base constructor already applied, so
        // the popup does not take key focus.
        setFocusable(false);
        setOutsideTouchable(true);
        // The base constructor has already put pop_adv inside llContent, so its views can be
        // looked up here.
        View view = llContent.findViewById(R.id.img_close);
        view.setOnClickListener(this);

        imgGif = (GifImageView) llContent.findViewById(R.id.img_gif);
        imgNormal = (ImageView) llContent.findViewById(R.id.img_normal);
        imgGif.setOnClickListener(this);
        imgNormal.setOnClickListener(this);

        this.adv = adv;
        this.listener = listener;

        String imgUrl = adv.getString("imagePath");

        if (this.adv == null) {
            this.adv = new JSONObject();
        }

        // The check ignores case, and Locale.ROOT keeps the upper-casing independent of the device
        // locale; "banner.gif" becomes "BANNER.GIF" and matches.
        if (imgUrl.toUpperCase(Locale.ROOT).endsWith(".GIF")) {
            ImageUtils.delayLoadGifImage(context, imgUrl, imgGif, true);
            imgNormal.setVisibility(View.GONE);
            imgGif.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.delayLoadImage(context, imgUrl, imgNormal);
            imgGif.setVisibility(View.GONE);
            imgNormal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both image views share this branch; clicks from any other id do nothing.
        if (v.getId() == R.id.img_normal || v.getId() == R.id.img_gif) {
            if (listener != null) {
                listener.clickOnImage(adv);
            }
            dismiss();
        } else if (v.getId() == R.id.img_close) {
            if (listener != null) {
                listener.clickOnClose();
            }
            dismiss();
        }
    }

    @Override
    protected int getContentViews() {
        return R.layout.pop_adv;
    }

    public interface AdvViewClickListener {

        void clickOnClose();
        void clickOnImage(JSONObject adv);

    }

}
