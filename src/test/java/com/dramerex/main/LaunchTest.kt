package com.dramerex.main

import android.os.Looper
import com.dramerex.harness.Harness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launches() {
        val server = Harness.startServer()
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            Harness.awaitRequests()
            println(Harness.texts(controller.get().window.decorView))
            println(Harness.openedPages().map { it.component?.className + " " + it.extras?.keySet() })
        } finally {
            server.stop()
        }
    }
}
