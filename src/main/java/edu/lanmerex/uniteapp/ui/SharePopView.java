/*
 * Shows share targets in a popup anchored to the bottom of the window, as tiles of equal width.
 * There is one tile per text entry, each with the icon at the same index. Tile width is the screen
 * width less a margin on each side, divided by three, so three tiles span the row. Tapping a tile
 * reports its index to the listener.
 */
package edu.lanmerex.uniteapp.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.util.CommonUtils;
import edu.lanmerex.uniteapp.util.PhoneUtils;

public class SharePopView extends BasePopWindow {

    private LinearLayout            llFlex;

    public SharePopView(Activity context, int[] icons, String[] texts, final PositionClickListener listener) {
        super(context);
        // This replaces the base class's focusable value of true.
        setFocusable(false);
        setOutsideTouchable(true);
        int screenWidth = PhoneUtils.getScreenWidth(context);
        int temp = CommonUtils.dip2px(context, 5);
        // For example, a 1080 px screen with temp at 15 gives (1080 − 30) / 3 = 350 px per tile.
        int width = (screenWidth - temp * 2) / 3;

        llFlex = (LinearLayout) llContent.findViewById(R.id.flex);

        // The loop is driven by texts, and icons is read at the same indices, so it needs at least
        // as many entries.
        for (int i = 0; i < texts.length; i++) {
            // Each listener captures its own copy of the index, so every tile reports its own
            // position.
            final int finalI = i;

            LinearLayout flexItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.share_item, null);
            flexItem.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView img = (ImageView) flexItem.findViewById(R.id.img_icon);
            // The icon is a square half the tile width, for example 175 px for a 350 px tile.
            img.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.5), (int) (width * 0.5)));
            TextView textView = (TextView) flexItem.findViewById(R.id.tv_name);

            img.setImageResource(icons[i]);
            textView.setText(texts[i]);
            flexItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickAt(finalI);
                    }
                }
            });
            llFlex.addView(flexItem);
        }
    }

    @Override
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected int getContentViews() {
        return R.layout.share_layout;
    }

    public interface PositionClickListener {
        void clickAt(int position);
    }

}
