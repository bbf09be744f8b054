/*
 * Lets the user pick media from the device gallery in a four-column grid and returns the choice to
 * its caller. onCreate reads the "maxCount" extra, builds the views and starts both scanners.
 * Their results reach AlbumHandler on the main thread. Only after both the image list and the
 * video list have arrived is the merged list sorted newest first and handed to the grid adapter.
 * Tapping a checkbox toggles an image in selectedList, and tapping a tile opens a preview. "完成"
 * returns the selected images as a JSON array under "imageList", while a video confirmed in its
 * preview screen is passed straight on to the caller.
 */
package edu.lanmerex.component.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.common.MyToastView;
import edu.lanmerex.uniteapp.util.ClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LzAlbumActivity extends BaseActivity {
    private static final int Code_activity_img_preview = 100002;
    private static final int code_activity_video_preview = 100001;
    /**
     * Merged scan results. After both loads this object becomes the adapter's list itself, so the
     * grid, this list and selectedList all share the same LzMediaData instances.
     */
    private List<LzMediaData> mediaDataList = new ArrayList<>();
    /**
     * Holds the shared model instances in the order they were tapped. It only ever holds images,
     * because the adapter shows no checkbox for videos.
     */
    private List<LzMediaData> selectedList = new ArrayList<>();
    private LzAlbumGridAdapter gridAdapter;
    private ImageView imgViewClose, imgViewArrow;
    private TextView tvAlbum, tvComplete;
    private RecyclerView recyclerView;
    /**
     * Counts scanner deliveries. The value 2 means both the image list and the video list are in.
     */
    private int loadNum = 0;
    /**
     * Caps the selection and shows in the "完成(n/max)" label. Callers can override it with the "maxCount" extra,
     * and it defaults to 9.
     */
    private int maxCount = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lz_album);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        findViews();
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the video preview's result is acted on. On RESULT_OK its Intent, which carries the
        // "video" extra, becomes this activity's own result unchanged.
        if (requestCode == code_activity_video_preview) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    /**
     * Called once per scanner message, in whichever order the two arrive. Example: images arrive
     * first, so loadNum is 1 and the grid stays empty. Videos arrive next, so loadNum is 2, both
     * lists are sorted together by LzMediaData.compareTo (newest createTime first), and the grid
     * refreshes.
     */
    private void adapterDataSetChange(List<LzMediaData> videoList) {
        loadNum++;
        mediaDataList.addAll(videoList);
        if (loadNum == 2) {
            Collections.sort(mediaDataList);
            // The adapter now references this same list object rather than a copy made here.
            gridAdapter.list = mediaDataList;
            gridAdapter.notifyDataSetChanged();
        }
    }

    void requestData() {
        // Each scanner sends one message from its own thread, including after a caught exception.
        // This lets loadNum reach 2 even when a query fails.
        LzScanAlbumUtils.scanAll(this, new AlbumHandler());
    }

    // 数据初始化/刷新
    private class AlbumHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler was built with the no-argument constructor on the main thread, so
            // messages run on the main looper and mediaDataList is only modified there. A what of
            // 1 means images and 2 means videos.
            switch (msg.what) {
                case 1://图片
                case 2://视频
                    // msg.obj is the List<LzMediaData> that the scanner built; the cast is
                    // unchecked.
                    List<LzMediaData> videoList = (List<LzMediaData>) msg.obj;
                    adapterDataSetChange(videoList);
                    break;
            }
        }
    }

    void findViews() {
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap does nothing. Otherwise the shared models are
                // serialised with fastjson as one JSON array string.
                int size = selectedList.size();
                if (size > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("imageList", JSONArray.toJSONString(selectedList));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        gridAdapter = new LzAlbumGridAdapter(this);
        gridAdapter.setSelectItemListener(new LzAlbumGridAdapter.SelectItemListener() {
            @Override
            public void select(LzMediaData lzMediaData, int position) {
                handleSelectAction(lzMediaData, position);
            }

            @Override
            public void click(LzMediaData lzMediaData, int position) {
                handleClickAction(lzMediaData, position);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four tiles per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * When a selection is in progress, tapping a video only shows a toast, because the selection
     * holds images and the two can't be mixed; images still open the preview. When nothing is
     * selected, a video opens LzVideoPreviewActivity, whose result onActivityResult handles. In
     * every case the model travels as a JSON string extra.
     */
    private void handleClickAction(LzMediaData model, int position) {
        int size = selectedList.size();
        if (size > 0) {
            if (model.isVideo()) {
                MyToastView.toast(this, "不能同时选择图片和视频哦！");
            } else {
                ClickUtils.startActivity(this, LzImagePreviewActivity.class, "image",
                        JSONObject.toJSONString(model), Code_activity_img_preview);
            }
        } else {
            if (model.isVideo()) {
                ClickUtils.startActivity(this, LzVideoPreviewActivity.class, "video",
                        JSONObject.toJSONString(model), code_activity_video_preview);
            } else {
                ClickUtils.startActivity(this, LzImagePreviewActivity.class, "image",
                        JSONObject.toJSONString(model), Code_activity_img_preview);
            }
        }
    }

    private void handleSelectAction(LzMediaData model, int position) {
        // The cap applies only when adding. Example: with maxCount 9 and 9 selected, tapping an
        // unselected image shows the toast and returns, while tapping a selected one still
        // deselects it.
        if (!model.isSelected() && selectedList.size() >= maxCount) {
            MyToastView.toast(this, "最多只能选择" + maxCount + "张图片");
            return;
        }
        // The flag lives on the shared model, and notifyItemChanged makes the adapter redraw that
        // tile's checkbox from it.
        model.setSelected(!model.isSelected());
        gridAdapter.notifyItemChanged(position);
        if (model.isSelected()) {
            selectedList.add(model);
        } else {
            // LzMediaData does not override equals, so this removes the exact instance, which
            // matches because the grid and selectedList share objects.
            selectedList.remove(model);
        }
        setTvCompleteText();
    }

    private void setTvCompleteText() {
        // Example: with 3 of 9 selected the label reads "完成(3/9)" on the main colour. At 0 it
        // falls back to plain "完成" on grey.
        int size = selectedList.size();
        String text = "完成";
        if (size > 0) {
            text = "完成(" + size + "/" + maxCount + ")";
            tvComplete.setBackgroundColor(getResources().getColor(R.color.main));
        } else {
            tvComplete.setBackgroundColor(getResources().getColor(R.color.black9));
        }
        tvComplete.setText(text);
    }
}
