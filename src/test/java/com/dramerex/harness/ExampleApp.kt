/*
 * Builds a bare activity, lets ExampleHost fill it with the sample cards and feed, and waits for
 * their requests. It then prints every visible text and writes a 1080-pixel-wide screenshot to
 * target/example.png. Native graphics mode makes Robolectric draw real pixels into the bitmap.
 */
package com.dramerex.harness

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The example (README): the card controls and the feed delegates in their host, printed and
 * drawn to target/example.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleApp {
    @Test
    fun example() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ExampleHost(activity).show()
        Harness.awaitRequests()
        println("=== on screen ===")
        Harness.texts(activity.window.decorView).forEach(::println)
        Harness.screenshot(activity.window.decorView, File("target/example.png"))
        println("=== screenshot: target/example.png ===")
    }
}
