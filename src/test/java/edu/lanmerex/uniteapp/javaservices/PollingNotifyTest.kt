package edu.lanmerex.uniteapp.javaservices

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import edu.lanmerex.uniteapp.AppHelper
import edu.lanmerex.uniteapp.StandIn
import edu.lanmerex.uniteapp.androidservice.NotifyRecvSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The polling notifications: a poll posts the user's notifications; the next poll goes on from the server's lasttime. */
@RunWith(RobolectricTestRunner::class)
class PollingNotifyTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private fun posted() = shadowOf(ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).size()

    @Before
    fun setUp() = StandIn.pointAppAtServer(ctx)

    @Test
    fun pollPostsNotificationsThenOnlyNewerOnes() {
        StandIn.signIn("student", "123456")
        val socket = NotifyRecvSocket()
        socket.doAction(ctx)
        assertTrue(StandIn.waitUntil { posted() > 0 })
        val first = posted()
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
