package edu.lanmerex.uniteapp.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * NewsListAdapter's image listener: a loaded news picture fills its cell, cropped about its centre.
 */
public class CenterCorpImageLoadListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
