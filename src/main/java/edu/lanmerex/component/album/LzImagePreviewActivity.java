/*
 * Shows one image at full size. The caller passes an LzMediaData as a JSON string in the "image"
 * extra, onCreate parses it, and findViews loads the file at its filePath. The back text closes
 * the screen without setting a result.
 */
package edu.lanmerex.component.album;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.uniteapp.R;

import java.io.File;

public class LzImagePreviewActivity extends BaseActivity {
    private ImageView imgBack, imgShow;
    private LzMediaData mediaData;
    private TextView tvBack;
    private ImageView imgSelect;
    private boolean mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lz_image_preview);
        String image = getIntent().getStringExtra("image");
        // This must run before findViews, which reads filePath from mediaData.
        mediaData = JSONObject.parseObject(image, LzMediaData.class);
        findViews();
    }

    void displaySelected() {
        if (mSelected) {
            imgSelect.setColorFilter(getResources().getColor(R.color.main));
        } else {
            imgSelect.setColorFilter(getResources().getColor(R.color.black9));
        }
    }

    void findViews() {
        imgShow = (ImageView) findViewById(R.id.img_show);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the original file rather than the thumbnail, keeping it out of the memory cache as
        // the grid does.
        Glide.with(this).load(new File(mediaData.getFilePath())).skipMemoryCache(true).into(imgShow);
    }
}
