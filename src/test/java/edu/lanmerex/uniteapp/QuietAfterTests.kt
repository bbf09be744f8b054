package edu.lanmerex.uniteapp

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * MyApp installs MyUncaughtHandler for the whole JVM, which ends the process on a crash. A late
 * callback of a finished test (a background thread of its screens) must not end the test JVM, so
 * after each test only the stack trace is printed until the next test's MyApp installs it again.
 */
class QuietAfterTests : RunListener() {
    override fun testFinished(description: Description) {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }
}
