/*
 * Plays a looping video from a remote URL on a SurfaceView, with buttons for 1x, 1.5x and 2x speed
 * and a tap on the video that shows or hides the button bar. onCreate binds the views and
 * registers the activity as the surface callback. It then builds the MediaPlayer with every
 * listener pointing back at this activity and starts asynchronous preparation. Playback begins in
 * onPrepared, while the picture is attached separately in surfaceCreated. onDestroy stops and
 * releases the player, after which it must not be used again.
 */
package edu.lanmerex.uniteapp.video

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import edu.lanmerex.uniteapp.BaseActivity
import edu.lanmerex.uniteapp.R

class PlayVideoActivity : BaseActivity()
    , SurfaceHolder.Callback, MediaPlayer.OnPreparedListener
    , MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
    , MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener
    , MediaPlayer.OnVideoSizeChangedListener
{

    companion object{
        const val TAG = "PlayVideoActivity"
    }

    lateinit var surfaceView: SurfaceView
    lateinit var tvSpeed1: TextView
    lateinit var tvSpeed1_5: TextView
    lateinit var tvSpeed2: TextView
    lateinit var ltTools: LinearLayout

    // 正在播放/暂停
    var isPaused: Boolean = true

    // Assigned once in initPlayer during onCreate and released in stopPlay. Every listener and
    // surface callback here uses this same instance.
    lateinit var mediaPlayer: MediaPlayer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video)

        surfaceView = findViewById(R.id.view_video)
        ltTools = findViewById(R.id.lt_tools)
        tvSpeed1 = findViewById(R.id.tv_speed_1)
        tvSpeed1_5 = findViewById(R.id.tv_speed_1_5)
        tvSpeed2 = findViewById(R.id.tv_speed_2)

        tvSpeed1.setOnClickListener {
            setPlaySpeed(1.0f)
        }

        tvSpeed1_5.setOnClickListener {
            setPlaySpeed(1.5f)
        }

        tvSpeed2.setOnClickListener {
            setPlaySpeed(2.0f)
        }

        // initPlayer has to run before startPlay, which calls reset and setDataSource on the
        // player that initPlayer creates.
        configSurfaceView()
        initPlayer()

        startPlay()
    }

    /**
     * 配置SurfaceView
     */
    private fun configSurfaceView() {
        surfaceView.setZOrderOnTop(true)
        surfaceView.setZOrderMediaOverlay(true)

        val surfaceHolder = surfaceView.holder

        // 回调监听
        surfaceHolder?.addCallback(this)

        surfaceView.setOnClickListener{
            // Any state other than GONE, including INVISIBLE, is hidden on tap. Only GONE is
            // turned back to VISIBLE.
            if( ltTools.visibility == View.GONE ){
                ltTools.visibility = View.VISIBLE
            }else{
                ltTools.visibility = View.GONE
            }
        }
    }

    /**
     * 继续播放
     */
    private fun continuePlay() {
        if ( isPaused ) {
            // Starts only when isPaused is true, which is the case before onPrepared and after
            // pausePlay.
            mediaPlayer.start()
        }
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        mediaPlayer = MediaPlayer()
        val attributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()
        mediaPlayer.setAudioAttributes(attributes)
        mediaPlayer.setOnCompletionListener(this)
        mediaPlayer.setOnErrorListener(this)
        mediaPlayer.setOnInfoListener(this)
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.setOnSeekCompleteListener(this)
        mediaPlayer.setOnVideoSizeChangedListener(this)

        // 循环播放
        mediaPlayer.isLooping = true
    }

    /**
     * 读取播放速度
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun logSpeed() {
        val params = mediaPlayer.getPlaybackParams()
        "logSpeed: ${params.speed}"
    }

    /**
     * 暂停播放
     */
    private fun pausePlay() {
        // The flag is set only when a pause actually took effect. Pausing an idle or preparing
        // player leaves isPaused unchanged.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            isPaused = true
        }
    }

    /**
     * 设置播放速度
     */
    private fun setPlaySpeed(speed: Float):Boolean {
        // PlaybackParams exist only from API 23 (M). Below that the speed stays unchanged and
        // false is returned; the click handlers ignore the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val params = mediaPlayer.playbackParams
            params.setSpeed(speed)
            mediaPlayer.setPlaybackParams(params)
            return true
        }
        return false

    }

    /**
     * 开始播放
     */
    private fun startPlay() {
        try {
            // The host comes from the "customserver" preferences under "videoServer", or the
            // built-in default when it is unset. The fixed file path is appended directly after
            // it.
            val host = getSharedPreferences("customserver", MODE_PRIVATE)
                .getString("videoServer", "http://203.0.113.10:18880")
            val url = "$host/upload/images/videos/f4708c26-6743-4abf-804f-7334702099ed.mp4"
            val uri = Uri.parse(url)
            // reset returns the player to the idle state, so setDataSource is legal even if the
            // player was used before.
            mediaPlayer.reset()

            mediaPlayer.setDataSource( this, uri )

            // Returns at once while the stream is prepared in the background. On failure onError
            // is called, and nothing plays.
            mediaPlayer.prepareAsync()

            // 准备完成后，会回调 OnPreparedListener.onPrepared(),在里面开始
        } catch (e: Exception) {
            // An exception from parsing or setDataSource is only printed. The screen then stays
            // open with nothing playing.
            e.printStackTrace()
        }
    }

    /**
     *   关闭播放器
     */
    private fun stopPlay(){
        try {
            // stop can throw if the player never reached a prepared state, for example after
            // startPlay failed. The finally block still releases the player.
            mediaPlayer.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaPlayer.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        stopPlay()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // 开始播放
        mp?.start()
        // Set to false only after start has been called on the prepared player.
        isPaused = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            logSpeed()
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
    }

    // Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
    // which does nothing here.
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // out 如果已处理，返回 true
        return false
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // out : 如果已处理，返回 true
        return true
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            logSpeed()
        }
    }

    override fun onVideoSizeChanged(
        mp: MediaPlayer?,
        width: Int,
        height: Int
    ) {
        // 视频大小改变
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {

    }

    // Video frames appear only once the holder is attached; audio can start earlier if preparation
    // finishes first.
    override fun surfaceCreated(holder: SurfaceHolder) {
        //MediaPlayer 绑定 surfaceView
        mediaPlayer.setDisplay(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }
}
