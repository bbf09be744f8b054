package edu.lanmerex.uniteapp.javaservices

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.activity.MessageActivity
import edu.lanmerex.uniteapp.androidservice.NotifyRecvSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The polling notifications: a poll posts the user's notifications (app name, message, tap to messages, on a channel); the next poll goes on from the server's lasttime. */
@RunWith(RobolectricTestRunner::class)
class PollingNotifyTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private fun posted() = shadowOf(nm).size()

    @Before
    fun setUp() = StandIn.pointAppAtServer(ctx)

    @Test
    fun pollPostsNotificationsThenOnlyNewerOnes() {
        StandIn.signIn("student", "123456")
        val socket = NotifyRecvSocket()
        socket.doAction(ctx)
        assertTrue(StandIn.waitUntil { posted() > 0 })
        val first = posted()
        val n = shadowOf(nm).allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "系统维护通知" }
        assertEquals("智慧校园", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(MessageActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        assertTrue(n.contentIntent.isImmutable && nm.getNotificationChannel(n.channelId) != null)
        socket.doAction(ctx)
        StandIn.waitUntil(3000) { false }
        assertEquals(first, posted())
    }

    @Test
    fun noPollWithoutLogin() {
        AppHelper.shared.loginUser.logout()
        NotifyRecvSocket().doAction(ctx)
        StandIn.waitUntil(3000) { false }
        assertEquals(0, posted())
    }
}
