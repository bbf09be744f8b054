/*
 * Lets the user pick one image from a four-column grid of scanned images and returns it to the
 * caller. onCreate wires PhotoGridAdapter's callback and starts LzImagesScanner. The handler then
 * copies the scanned items into mediaDataList and hands that list to the adapter. A tap puts the
 * chosen LzMediaData into the result intent under "md" and finishes.
 */
package com.lz.photo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lz.album.LzImagesScanner
import com.lz.album.LzMediaData
import com.lz.common.AppUtils

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R

class SelectPictureActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var gridAdapter: PhotoGridAdapter

    inner class AlbumHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1, 2 -> {
                    val list = msg.obj as ArrayList<LzMediaData>
                    mediaDataList.clear()
                    mediaDataList.addAll(list)
                    mediaDataList.sort()
                    // Assigns the same list object, so mediaDataList and the adapter share it, and
                    // later changes through either one are seen by the other.
                    gridAdapter.list = mediaDataList
                    gridAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private val mediaDataList = ArrayList<LzMediaData>()

    private fun handleClickAction(model: LzMediaData, pos: Int) {
        val intent = Intent()
        // The model goes in as an extra, so LzMediaData must be Parcelable or Serializable for
        // this putExtra overload to apply.
        intent.putExtra("md", model)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun requestData() {
        LzImagesScanner.scan(this, AlbumHandler())
    }

    companion object {
        const val code_select_pic = 34
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_picture)
        gridAdapter = PhotoGridAdapter(this)
        gridAdapter.optsAction = { model: LzMediaData, pos: Int ->
            handleClickAction(model, pos)
        }
        recyclerView = findViewById(R.id.recycler)
        AppUtils.shared.configRecycler(recyclerView, gridAdapter, 4)
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory()
    }
}
