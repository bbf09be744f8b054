/*
 * Shows LzMediaData items as square tiles in the album grid and reports taps back through
 * SelectItemListener. The activity owns the data: it assigns list directly and calls the notify
 * methods, while this adapter only reads each model's flags, duration and paths when a row is
 * bound. Videos get a duration label and no checkbox. Images get a checkbox whose tap goes to
 * select(), and any tile tap goes to click().
 */
package edu.lanmerex.component.album;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.ui.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LzAlbumGridAdapter extends RecyclerView.Adapter {
    /**
     * Public and replaced wholesale by the activity. It starts empty, so the grid shows nothing
     * until both scans finish.
     */
    public List<LzMediaData> list = new ArrayList<>();
    private Context context;
    private SelectItemListener selectItemListener;

    public LzAlbumGridAdapter(Context context) {
       this.context=context;
    }

    public SelectItemListener getSelectItemListener() {
        return selectItemListener;
    }

    public void setSelectItemListener(SelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses the same holder.
        return initItem(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        displayItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void displayItem(RecyclerView.ViewHolder holder, int position) {
        VHItem holderItem = (VHItem) holder;
        LzMediaData model = list.get(position);
        // Videos can't be selected from the grid: the checkbox is hidden and the duration comes
        // from timestamp2Hms, e.g. 65600 ms shows "时长 01:06".
        if (model.isVideo()) {
            holderItem.tvDuration.setVisibility(View.VISIBLE);
            holderItem.imgViewSelect.setVisibility(View.GONE);
            holderItem.tvDuration.setText(LzScanAlbumUtils.timestamp2Hms(model.getDuration()));
        } else {
            holderItem.tvDuration.setVisibility(View.GONE);
            holderItem.imgViewSelect.setVisibility(View.VISIBLE);
            // The icon mirrors the model flag, which the activity toggles just before calling
            // notifyItemChanged.
            if (model.isSelected())
                holderItem.imgViewSelect.setImageResource(R.drawable.check_square_true);
            else
                holderItem.imgViewSelect.setImageResource(R.drawable.check_square_false);
            // Holders are recycled, so listeners are set again on every bind, each capturing this
            // bind's model and position.
            holderItem.imgViewSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectItemListener != null) {
                        selectItemListener.select(model, position);
                    }
                }
            });
        }
        // A tap on the whole tile, for images and videos alike, goes to click(), which the
        // activity uses to open a preview.
        holderItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectItemListener != null) {
                    selectItemListener.click(model, position);
                }
            }
        });
        File imgFile = null;
        // The thumbnail found by the scanner is preferred, with the original file as the fallback.
        // LzVideosScanner never sets a thumbnail, so video tiles load from the file path.
        if (!model.isVideo()) {
            if (model.getThumbNailPath() != null) {
                imgFile = new File(model.getThumbNailPath());
            } else {
                imgFile = new File(model.getFilePath());
            }
        } else {
            if (model.getThumbNailPath() != null) {
                imgFile = new File(model.getThumbNailPath());
            } else {
                imgFile = new File(model.getFilePath());
            }
        }
        // skipMemoryCache(true) keeps the decoded tiles out of Glide's memory cache; disk caching
        // is left as is.
        Glide.with(context).load(imgFile).skipMemoryCache(true).into(holderItem.squareImageView);//不缓存
    }

    private VHItem initItem(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lz_album, parent, false);
        VHItem  rv = new VHItem(view);
        return rv;
    }

    /**
     * Caches the three views of one item_lz_album row, looked up once when the row is inflated.
     */
    private class VHItem extends RecyclerView.ViewHolder {
        private TextView tvDuration;
        private SquareImageView squareImageView;
        private ImageView imgViewSelect;

        public VHItem(View view) {
            super(view);
            squareImageView = (SquareImageView) view.findViewById(R.id.img_show);
            tvDuration = (TextView) view.findViewById(R.id.tv_duration);
            imgViewSelect = (ImageView) view.findViewById(R.id.img_select);
        }
    }

    /**
     * select() fires only from an image's checkbox and click() from any tile. Both pass the
     * position the row had when it was bound.
     */
    public interface SelectItemListener {
        void select(LzMediaData lzMediaData,int position);
        void click(LzMediaData lzMediaData,int position);
    }
}
