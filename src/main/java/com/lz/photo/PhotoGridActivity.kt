/*
 * Shows device images in a four-column grid, crops the tapped one to a square with uCrop, and
 * returns the crop result to the caller. onCreate wires the adapter's click callback to
 * handleClickAction. requestData then shows a loading indicator and starts LzImagesScanner, whose
 * handler messages replace the adapter's list and hide the indicator. Tapping an image launches
 * UCrop from this activity, and onActivityResult passes a success or uCrop error result back with
 * the returned intent and finishes.
 */
package com.lz.photo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.bumptech.glide.Glide
import com.lz.album.LzImagesScanner
import com.lz.album.LzMediaData
import com.lz.common.AppUtils
import com.yalantis.ucrop.UCrop

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.databinding.ActivityPhotoGridBinding

import java.io.File

class PhotoGridActivity : BaseActivity() {

    private lateinit var gridAdapter: PhotoGridAdapter
    lateinit var binding: ActivityPhotoGridBinding

    /**
     * Runs on the main looper and handles only messages whose what is 1 or 2, and obj must then be
     * an ArrayList<LzMediaData> or the cast throws. Other codes are ignored, so the loading
     * indicator stays up until a 1 or 2 arrives.
     */
    inner class AlbumHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1, 2 -> {
                    runOnUiThread {
                        val list = msg.obj as ArrayList<LzMediaData>
                        // Orders items by LzMediaData's natural ordering, then refills the
                        // adapter's existing list in place.
                        list.sort()
                        gridAdapter.list.clear()
                        gridAdapter.list.addAll(list)
                        gridAdapter.notifyDataSetChanged()
                        hideLoading()
                    }
                }
            }
        }
    }

    private fun handleClickAction(model: LzMediaData, pos: Int) {
        val file = File(model.filePath)
        val option = UCrop.Options()
        option.setCropGridRowCount(1)
        option.setShowCropGrid(true)
        option.setHideBottomControls(true)
        // Crops from the picked file into the file AppUtils supplies, at a 1:1 ratio, with output
        // capped at 600 by 600 pixels.
        UCrop.of(
            Uri.fromFile(file),
            Uri.fromFile(AppUtils.shared.getImageSaveFile(this))
        )
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(600, 600)
            .withOptions(option)
            .start(this)
    }

    private fun requestData() {
        showLoading("加载中...")
        LzImagesScanner.scan(this, AlbumHandler())
    }

    companion object {
        const val code_activity_img_cut = 34
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks run in turn, so RESULT_OK with either request code sets the result and
        // finishes, and a uCrop error result is passed back whatever the request code.
        if (requestCode == code_activity_img_cut && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            setResult(RESULT_OK, data)
            finish()
        } else if (resultCode == UCrop.RESULT_ERROR) {
            setResult(UCrop.RESULT_ERROR, data)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPhotoGridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        gridAdapter = PhotoGridAdapter(this)
        gridAdapter.optsAction = { model: LzMediaData, pos: Int ->
            handleClickAction(model, pos)
        }
        AppUtils.shared.configRecycler(binding.recycler, gridAdapter, 4)
        requestData()
        binding.imgLeft.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory()
    }
}
