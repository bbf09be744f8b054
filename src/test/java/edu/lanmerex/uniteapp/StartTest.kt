package edu.lanmerex.uniteapp

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun pointAtStandIn() {
        StandIn.pointAppAtServer(RuntimeEnvironment.getApplication())
    }

    @Test
    fun launchWithoutTokenEndsOnLogin() {
        // Robolectric has run MyApp.onCreate from the manifest.
        assertSame(RuntimeEnvironment.getApplication(), MyApp.app)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var next: Intent? = null
        assertTrue(StandIn.waitUntil { next = shadowOf(launch).nextStartedActivity; next != null })
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
    }
}
