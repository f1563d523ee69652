/*
 * Runs the real launcher activity against the local server with its default data, then waits until
 * the requests settle. It prints the visible texts and writes a screenshot to target/start.png.
 * The finally block stops the server even when a step fails, freeing the fixed port.
 */
package com.dramerex.harness

import com.dramerex.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): runs the server replacement and the launcher activity under Robolectric,
 * waits for the page's requests, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = Harness.startServer()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Harness.awaitRequests()
            println("=== on screen ===")
            Harness.texts(activity.window.decorView).forEach(::println)
            Harness.screenshot(activity.window.decorView, File("target/start.png"))
            println("=== screenshot: target/start.png ===")
        } finally {
            server.stop()
        }
    }
}
