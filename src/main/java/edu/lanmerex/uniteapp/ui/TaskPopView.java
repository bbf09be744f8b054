/*
 * Shows a task card with a banner image, department icon, department name and title, using the
 * razerdp BasePopupWindow library. onCreateContentView inflates pop_task and caches its views, and
 * configData later fills them from an LgMustTask. configData also stores the task for the click
 * handler, which passes it to the listener when the card is tapped. configData writes to the views
 * that onCreateContentView caches, so it has to run after them.
 */
package edu.lanmerex.uniteapp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.lanmerex.bee.view.RoundedWebImageView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.LgMustTask;
import edu.lanmerex.uniteapp.util.ImageUtils;

import pl.droidsonroids.gif.GifImageView;

import razerdp.basepopup.BasePopupWindow;
import java.util.Locale;

public class TaskPopView extends BasePopupWindow {

    /**
     * Kept because the image loaders in configData need a Context.
     */
    private Context context;

    private GifImageView imgGif;
    private ImageView imgNormal;
    private RoundedWebImageView imgDeptIcon;
    private TextView tvDeptName, tvTitle;

    private LgMustTask obj;

    private ClickListener listener;

    public TaskPopView(Activity context, ClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Touches outside are not passed through and close the popup, while the back key does not
        // close it.
        setOutSideTouchable(false);
        setOutSideDismiss(true);
        setBackPressEnable(false);

    }

    @Override
    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.pop_task);

        imgGif = (GifImageView) contentView.findViewById(R.id.img_gif);
        imgNormal = (ImageView) contentView.findViewById(R.id.img_normal);
        imgDeptIcon = (RoundedWebImageView) contentView.findViewById(R.id.img_dept);
        tvDeptName = (TextView) contentView.findViewById(R.id.tv_dept_name);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);

        // The whole card is the tap target; the listener receives whatever obj holds, which is
        // null until configData stores a task.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickOn(obj);
                }
            }
        });

        return contentView;
    }

    public void configData(LgMustTask obj) {
        this.obj = obj;
        // A null task is stored, and the views keep whatever they showed before.
        if (obj == null) {
            return;
        }
        String imgUrl = this.obj.getImageUrl();

        // The same case-insensitive extension check picks the GIF view or the plain view, and the
        // other one is hidden.
        if (imgUrl.toUpperCase(Locale.ROOT).endsWith(".GIF")) {
            ImageUtils.delayLoadGifImage(context, imgUrl, imgGif, true);
            imgNormal.setVisibility(View.GONE);
            imgGif.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.delayLoadImage(context, imgUrl, imgNormal);
            imgGif.setVisibility(View.GONE);
            imgNormal.setVisibility(View.VISIBLE);
        }

        // relative icon paths are resolved against the app server
        String deptIconUrl = this.obj.getDeptIcon();
        if (deptIconUrl != null && !deptIconUrl.startsWith("http")) {
            deptIconUrl = "http://campus-app.example" + this.obj.getDeptIcon();
        }
        // A null icon URL is passed to the loader unchanged.
        ImageUtils.delayLoadImage(context, deptIconUrl, imgDeptIcon);

        // A null title or department name leaves the previous text in place.
        if (this.obj.getTitle() != null) {
            tvTitle.setText(this.obj.getTitle());
        }

        if (this.obj.getDeptName() != null) {
            tvDeptName.setText(this.obj.getDeptName());
        }

    }

    public interface ClickListener {
        void clickOn(LgMustTask must);
    }

}
