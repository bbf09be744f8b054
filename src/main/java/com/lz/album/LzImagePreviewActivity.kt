/*
 * Shows the full-size file of the LzMediaData passed as the "image" extra, loaded with Glide from
 * filePath rather than the thumbnail. Back just finishes and no result is set, so the caller
 * receives RESULT_CANCELED.
 */
package com.lz.album

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import java.io.File

class LzImagePreviewActivity : BaseActivity() {
    lateinit var imgShow: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lz_image_preview)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        imgShow = findViewById<ImageView>(R.id.img_show)
        val lzMediaData = intent.getSerializableExtra("image") as LzMediaData
        Glide.with(this).load(File(lzMediaData.filePath)).into(imgShow)
    }
}
