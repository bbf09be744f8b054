/*
 * Shows the device's media in a grid, lets the user tick up to maxCount images and returns them to
 * the caller as the "checkedList" extra. onCreate reads maxCount, wires the views and starts a
 * scan. The scan's results come back as messages on the main looper to AlbumHandler, which feeds
 * adapterDataSetChange. The adapter reports taps through optsAction: selection toggles update the
 * shared selectedList and the button label, while clicks open a preview activity. A RESULT_OK from
 * the video preview is passed straight back to this activity's caller.
 */
package com.lz.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import java.util.Collections

class LzAlbumActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var gridAdapter: LzAlbumGridAdapter
    private lateinit var tvComplete: TextView
    /**
     * Counts the result batches received. The grid is filled only when this reaches exactly 2, so
     * any later batch is appended to mediaDataList without a notify.
     */
    private var loadNum = 0
    private val mediaDataList = ArrayList<LzMediaData>()
    /**
     * Holds the same instances as mediaDataList. remove relies on that, because LzMediaData does
     * not override equals and matching is by identity.
     */
    private val selectedList = ArrayList<LzMediaData>()
    private var maxCount: Int = 9
    private fun findViews() {
        findViewById<ImageView>(R.id.img_close).setOnClickListener { finish() }
        tvComplete = findViewById<TextView>(R.id.tv_complete)
        tvComplete.setOnClickListener {
            if (selectedList.size > 0) {
                val intent = Intent()
                // The ArrayList is Serializable, so the selected items travel as serialized
                // copies, each with selected set to true.
                intent.putExtra("checkedList", selectedList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        gridAdapter = LzAlbumGridAdapter(this@LzAlbumActivity)
        // actionId 2 is a click on the item, anything else toggles its selection
        gridAdapter.optsAction = { model: LzMediaData, position: Int, actionId: Int->
            if (actionId == 2) {
                handleClickAction(model, position)
            } else {
                handleSelectAction(model, position)
            }
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val shared = AppUtils.shared
        shared.configRecycler(recyclerView, gridAdapter, 4)
    }

    private fun handleSelectAction(model: LzMediaData, position: Int){
        // Only adding is capped and deselecting is always allowed. With 9 selected and maxCount 9,
        // a tenth tick shows a toast and changes nothing.
        if (!model.selected && selectedList.size >= maxCount) {
            AppUtils.shared.toast("最多只能选择${maxCount}张图片")
            return
        }
        model.selected =! model.selected
        // position is the one captured when the cell was bound, so only that cell is redrawn with
        // its new check icon.
        gridAdapter.notifyItemChanged(position);
        if (model.selected) {
            selectedList.add(model)

        } else {
            selectedList.remove(model)
        }
        setTvCompleteText()
    }

    private fun requestData() {
        LzScanAlbumUtils.scanAll(this@LzAlbumActivity, AlbumHandler())
    }

    private fun setTvCompleteText(){
        val size = selectedList.size
        var text = "完成"
        if (size > 0) {
            // For example, 3 selected with maxCount 9 gives a label ending in "(3/9)". With
            // nothing selected, the plain label and the other color return.
            text = "完成($size/${maxCount})"
            tvComplete.setBackgroundColor(resources.getColor(R.color.primary))
        } else {
            tvComplete.setBackgroundColor(resources.getColor(R.color.color_9))
        }
        tvComplete.text = text
    }

    fun adapterDataSetChange(list: List<LzMediaData>) {
        loadNum += 1;
        mediaDataList.addAll(list)
        // images and videos are loaded separately; show the list once both have arrived
        if (loadNum==2) {
            // Sorting uses LzMediaData.compareTo, so the merged batches are ordered newest first
            // whatever order they arrived in.
            Collections.sort(mediaDataList)
            // The adapter now shares this very list object, so later changes to mediaDataList are
            // visible to it.
            gridAdapter.list = mediaDataList
            gridAdapter.notifyDataSetChanged()
        }
    }

    fun handleClickAction(model: LzMediaData, position: Int) {
        // While anything is selected, only images open a preview and a click on a video does
        // nothing. With no selection, each kind opens its own preview.
        if (selectedList.size > 0) {
            if (!model.isVideo) {
                val intent = Intent(this@LzAlbumActivity, LzImagePreviewActivity::class.java)
                intent.putExtra("image", model)
                startActivityForResult(intent, code_activity_img_preview)
            }
        } else {
            if (model.isVideo) {
                val intent = Intent(this@LzAlbumActivity, LzVideoPreviewActivity::class.java)
                intent.putExtra("video", model)
                startActivityForResult(intent, code_activity_video_preview)
            } else {
                val intent = Intent(this@LzAlbumActivity, LzImagePreviewActivity::class.java)
                intent.putExtra("image", model)
                startActivityForResult(intent, code_activity_img_preview)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the video preview's OK result is forwarded, with its data, to this activity's
        // caller. Image preview results are ignored here.
        if (requestCode == code_activity_video_preview && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lz_album)
        // Defaults to 9 when the caller passes no maxCount.
        maxCount = intent.getIntExtra("maxCount", 9)
        findViews()
        // The views must exist before scanning, because the handler's callbacks touch gridAdapter.
        requestData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory()
    }

    companion object{
        /**
         * Request codes that let onActivityResult tell the two preview activities apart.
         */
        const val code_activity_video_preview: Int = 33;
        const val code_activity_img_preview: Int = 34;

    }

    /**
     * Bound to the main looper, so scanner threads can post lists here and adapterDataSetChange
     * runs on the UI thread.
     */
    inner class AlbumHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1, 2 -> {
                    // Unchecked cast. LzImagesScanner puts an ArrayList of LzMediaData here, with
                    // what set to 1.
                    val list = msg.obj as ArrayList<LzMediaData>
                    adapterDataSetChange(list)
                }
                else -> {}
            }
        }
    }

}
