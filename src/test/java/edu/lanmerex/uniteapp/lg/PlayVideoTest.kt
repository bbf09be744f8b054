package edu.lanmerex.uniteapp.lg

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.view.View
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.video.PlayVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL

/** Robolectric's player with the speed a device's player keeps (its own answers no PlaybackParams). */
@Implements(MediaPlayer::class)
class SpeedPlayer : ShadowMediaPlayer() {
    var params: PlaybackParams = PlaybackParams().setSpeed(1f)
    @Implementation protected fun getPlaybackParams() = params
    @Implementation protected fun setPlaybackParams(p: PlaybackParams) { params = p }
}

/** video/PlayVideoActivity: plays the video found under its "videoServer" setting, here the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeedPlayer::class])
class PlayVideoTest {
    @Test
    fun playsTheVideoOfTheSettingAtTheChosenSpeed() {
        val ctx = RuntimeEnvironment.getApplication()
        StandIn.pointAppAtServer(ctx)
        val host = StandIn.server.url() + "/files"
        ctx.getSharedPreferences("customserver", Context.MODE_PRIVATE).edit().putString("videoServer", host).commit()
        val url = "$host/upload/images/videos/f4708c26-6743-4abf-804f-7334702099ed.mp4"
        assertEquals("video/mp4", (URL(url).openConnection() as HttpURLConnection).contentType)
        // Robolectric's player knows only this source: any other address fails in setDataSource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo())

        val screen = Robolectric.buildActivity(PlayVideoActivity::class.java).setup().get()
        assertEquals(DataSource.toDataSource(url), shadowOf(screen.mediaPlayer).dataSource)
        assertTrue(screen.mediaPlayer.isPlaying && screen.mediaPlayer.isLooping)

        screen.tvSpeed1_5.performClick()
        assertEquals(1.5f, (shadowOf(screen.mediaPlayer) as SpeedPlayer).params.speed)
        screen.surfaceView.performClick()
        assertEquals(View.GONE, screen.ltTools.visibility)
        screen.surfaceView.performClick()
        assertEquals(View.VISIBLE, screen.ltTools.visibility)
    }
}
