/*
 * Plays one video on a loop in a SurfaceView and lets the user accept or discard it; the video
 * arrives as an LzMediaData in the "video" extra. The surface callbacks drive the player. Creating
 * the surface builds and prepares a new MediaPlayer, destroying it releases the player and clears
 * mediaPlayer, and a change in video size resizes the view to fit. Accepting returns the item to
 * the caller with RESULT_OK, and discarding just finishes.
 */
package com.lz.album

import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lz.common.AppUtils
import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R
import java.io.IOException
import kotlin.math.ceil

/**
 * 视频
 */
class LzVideoPreviewActivity : BaseActivity() {

    private lateinit var surfaceView :SurfaceView
    private var mediaPlayer : MediaPlayer? = null
    private lateinit var imgRedo :ImageView
    private lateinit var imgUse :ImageView
    private lateinit var mediaData : LzMediaData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the extra is missing or of another type, so starting this activity
        // without it fails here.
        mediaData = intent.getSerializableExtra("video") as LzMediaData

        setContentView(R.layout.activity_lz_video_preview)
        findViews()

    }

    private fun findViews(){

        surfaceView = findViewById(R.id.surfaceView)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
                surfaceHolder.setFixedSize(width, height)
            }

            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                // Runs each time the surface is created, for example after the activity comes back
                // to the foreground, so a fresh player is built each time.
                startReplay()

            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                // Releasing here keeps a player from outliving the surface it draws on.
                stopPlay()

            }

        })

        imgRedo = findViewById(R.id.img_redo)
        imgRedo.setOnClickListener {

            finish()
        }

        imgUse = findViewById(R.id.img_use)
        imgUse.setOnClickListener {
            val intent = Intent()
            // The result is a one-element ArrayList under "checkedList", so the caller reads it as
            // a list.
            intent.putExtra("checkedList", arrayListOf(mediaData))
            setResult(RESULT_OK,intent)
            finish()
        }
        AppUtils.shared.addBorder(imgUse,AppUtils.shared.dp2px(30),0,0,R.color.primary)
    }

    /**
     * 调整视频预览的尺寸
     */
    fun changeVideoSize() {
        // Only called from the size-change listener set in startReplay, while mediaPlayer is
        // non-null.
        val videoWidth = mediaPlayer!!.videoWidth
        val videoHeight = mediaPlayer!!.videoHeight

        //根据视频的属性调整预览界面的大小
        val surfaceHeight = surfaceView.height
        val surfaceWidth = surfaceView.width

        //竖屏了
        val max: Float
        // Dividing by the larger ratio makes the scaled video fit inside the surface on both axes
        // while keeping its aspect ratio. For example, a 1920x1080 video on a 1080x1920 portrait
        // surface gives ratios 1.78 and 0.56, so the size becomes 1080x608. In landscape the
        // same ratios apply, since the surface size already follows the orientation.
        max = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏拍摄 此时保证竖直方向铺满 横屏拍摄 此时保证水平方向铺满
            Math.max(videoWidth.toFloat() / surfaceWidth.toFloat(), videoHeight.toFloat() / surfaceHeight.toFloat())
        } else {
            Math.max(videoWidth.toFloat() / surfaceWidth.toFloat(), videoHeight.toFloat() / surfaceHeight.toFloat())
        }
        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        val videoWidth1 = ceil((videoWidth / max).toDouble()).toInt()
        // Rounding up keeps a fractional size from shrinking the view by a pixel.
        val videoHeight1 = ceil((videoHeight / max).toDouble()).toInt()

        //无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        val layoutParams = RelativeLayout.LayoutParams(
            videoWidth1,
            videoHeight1
        )
        // Centering splits the leftover space evenly, which gives equal bars on the axis the video
        // does not fill.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        surfaceView.layoutParams = layoutParams

    }

    fun startReplay(){
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(mediaData.filePath)
            //循环播放
            mediaPlayer?.isLooping = true
            //准备开始播放
            mediaPlayer?.prepare()
            //视频尺寸变化时调整预览尺寸
            mediaPlayer?.setOnVideoSizeChangedListener { _, _, _ -> changeVideoSize() }
            mediaPlayer?.setOnPreparedListener{ mp ->
                mediaPlayer?.setDisplay(surfaceView.holder)
                mp.start()
            }
        } catch (e: IOException) {
            // The failure is only logged; mediaPlayer still holds the player, which stopPlay later
            // releases.
            e.printStackTrace()
        }

    }

    fun stopPlay(){
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        // Clearing the field lets the next surface creation start from a new player.
        mediaPlayer = null
    }


}
