/*
 * Builds the full-screen popup that shows one advert image and reports taps to a listener. init
 * inflates the layout, wires the close button to clickClose and both image views to clickImage,
 * then picks which image view to show from the advert's imagePath. Showing turns on the mask from
 * BasePopup and places the window near the top of the given view. Dismissal runs BasePopup's mask
 * cleanup through the dismiss listener set in init. The listener may be set after construction,
 * because each click handler checks it for null only when clicked.
 */
package edu.lanmerex.uniteapp.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.ImageUtils;

import pl.droidsonroids.gif.GifImageView;
import java.util.Locale;

public class AdvIndexPopView extends BasePopup {
    private JSONObject adv;
    private GifImageView img_adv;
    private ImageView img_adv_normal;
    private AdvIndexPopViewClickListener listener;

    public AdvIndexPopView(Activity activity, Handler handler, int msgwhat, JSONObject adv) {
        super(activity, handler, true);
        this.parentHandler = handler;
        this.adv = adv;

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.adv_index_pop, null);

        img_adv = (GifImageView) view.findViewById(R.id.img_adv);
        img_adv_normal = (ImageView) view.findViewById(R.id.img_adv_normal);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        // The window fills the screen, so the advert and its surroundings cover the whole area.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.clickClose();
            }
        });
        img_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.clickImage();
            }
        });
        img_adv_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.clickImage();
            }
        });
        // GIF 图片用 GifImageView 显示,其余用普通 ImageView
        if (adv.getString("imagePath").toUpperCase(Locale.ROOT).endsWith(".GIF")) {
            // The test ignores case: paths ending in .gif or .GIF both go to the GIF view, and any
            // other ending, such as .png, goes to the plain view; only the chosen view is made
            // visible.
            ImageUtils.delayLoadGifImage(context, adv.getString("imagePath"), img_adv, true);
            img_adv_normal.setVisibility(View.GONE);
            img_adv.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.delayLoadImage(context, adv.getString("imagePath"), img_adv_normal);
            img_adv.setVisibility(View.GONE);
            img_adv_normal.setVisibility(View.VISIBLE);
        }
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A fully transparent background keeps the area around the advert see-through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Routes every dismissal, including outside touches, to onDismiss, so the mask is hidden
        // and removed.
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void showAsDropDown(View view) {
        // Shows the mask added by the BasePopup constructor; unlike the base placement at the
        // bottom of the decor view, the window goes to the top of the given view's window, 60
        // pixels down.
        mask.setVisibility(View.VISIBLE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.TOP, 0, 60);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * Implemented by AdvIndexPopManager to react to the image tap and the close tap.
     */
    public interface AdvIndexPopViewClickListener {
        void clickImage();

        void clickClose();
    }

    public void setListener(AdvIndexPopViewClickListener listener) {
        this.listener = listener;
    }
}
