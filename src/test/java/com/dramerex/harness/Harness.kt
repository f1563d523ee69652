/*
 * Shared helpers for the start, the example and the tests. startServer serves an edited copy of
 * stubs/server-data.json. awaitRequests alternates running the main looper with checking OkHttp's
 * dispatcher until the app goes quiet. texts and screenshot read and draw the view tree, and
 * openedPages drains the started-activity queue.
 */
package com.dramerex.harness

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dramerex.lib_common.http.ok3.OkHttpHelper
import com.dramerex.stubs.server.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The host's part for the start, the example and the tests: the server replacement, waiting for
 * the app's requests, reading and drawing what is on screen, and the pages it opened.
 */
object Harness {

    /** The server replacement on the app's address, over the data file changed by [edit]. */
    fun startServer(edit: (JsonObject) -> Unit = {}): StubServer {
        val data = JsonParser.parseString(File("stubs/server-data.json").readText()).asJsonObject
        edit(data)
        // Each server gets its own temp copy, which is deleted when the JVM exits.
        val file = File.createTempFile("server-data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        // The port is always StubServer.PORT, so any earlier server must be stopped first.
        return StubServer.start(StubServer.PORT, file.toPath())
    }

    /** Runs the main thread until no request is in flight and nothing is left to run. */
    fun awaitRequests() {
        val dispatcher = OkHttpHelper.getClient().dispatcher
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Idling delivers the callbacks of finished calls, and those callbacks can start new
            // requests. The loop therefore ends only when nothing is running or queued.
            shadowOf(Looper.getMainLooper()).idle()
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                // One more idle runs the callbacks that arrived after the last check, before
                // returning.
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(10)
        }
        // Fails after ten seconds instead of waiting forever.
        throw AssertionError("requests still running")
    }

    /** The texts of the shown TextViews, in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        // Blank texts are skipped, and a hidden group hides all of its children.
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    fun screenshot(view: View, file: File) {
        val width = 1080
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, width, view.measuredHeight)
        // coerceAtLeast(1) because a bitmap cannot be created with zero height.
        val bitmap = Bitmap.createBitmap(width, view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The pages opened since the last call, oldest first. */
    fun openedPages(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedActivity removes what it returns and gives null when the queue is empty,
        // which ends the sequence.
        return generateSequence { app.nextStartedActivity }.toList()
    }
}
