/*
 * Tests the feedback form: what reaches the server, which inputs are refused, and which result
 * panel appears. setUp starts the server and replaces the Rx io scheduler with trampoline, so
 * requests run on the calling thread and are done by the time a click returns. It then adds a
 * FeedbackFragment to a plain AppCompatActivity. tearDown undoes the scheduler change and stops
 * Koin and the server. received reads the server's recorded submissions by reflection; each map is
 * one submitted form, holding its fields and a note on the attached file. attach hands the
 * fragment a file of the given size, as a picker result would, and send fills the three fields and
 * clicks send.
 */
package net.torvomex.app.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.torvomex.app.R
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.stub.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val server = ContentServer()
    private lateinit var fragment: FeedbackFragment

    @Before
    fun setUp() {
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        // Without this, the send request would run on a real io thread, and the checks right after
        // send could run before it finished.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = FeedbackFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() {
        // Resets the scheduler handlers so the trampoline does not leak into other test classes.
        RxJavaPlugins.reset()
        stopKoin()
        server.stop()
    }

    /**
     * The server's private "feedback" field is read directly, because the test only needs what the
     * server recorded.
     */
    @Suppress("UNCHECKED_CAST")
    private fun received() = ContentServer::class.java.getDeclaredField("feedback")
        .apply { isAccessible = true }.get(server) as List<Map<String, String>>

    private fun <T : TextView> view(id: Int): T = fragment.requireView().findViewById(id)

    private fun attach(bytes: Int) {
        // The file lives in the app's files directory and holds the given number of 'x' bytes.
        val file = File(fragment.requireContext().filesDir, "trace.log").apply { writeBytes(ByteArray(bytes) { 'x'.code.toByte() }) }
        // Delivers the file's Uri under the fragment's own request code, as if it came back from
        // the file picker.
        fragment.onActivityResult(FeedbackFragment.INPUT_FILE_REQUEST_CODE, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun send(name: String, email: String, description: String) {
        view<EditText>(R.id.edtName).setText(name)
        view<EditText>(R.id.edtEmail).setText(email)
        view<EditText>(R.id.edtDescription).setText(description)
        fragment.requireView().findViewById<android.view.View>(R.id.btnSendFeedback).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun resultTitle() = view<TextView>(R.id.errorTitle).text.toString()

    @Test
    fun feedbackWithFileReachesServerAndShowsSuccess() {
        // The server reports this 5-byte attachment as "5 bytes".
        attach(5)
        send("Ann", "ann@example.org", "The player stops")

        assertEquals(
            listOf(mapOf("name" to "Ann", "email" to "ann@example.org", "description" to "The player stops", "file" to "5 bytes")),
            received()
        )
        assertEquals(fragment.getString(R.string.success_feedback_title), resultTitle())

        // The result panel covers the form: a tap where SEND lies sends nothing more.
        val at = IntArray(2).also { view<TextView>(R.id.btnSendFeedback).getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The events go through the decor view, so whichever view lies on top at that point
            // receives them, unlike performClick, which would reach the button directly.
            fragment.requireActivity().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + 5f, at[1] + 5f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Still one submission: the covering panel took the tap.
        assertEquals(1, received().size)
    }

    @Test
    fun invalidEmailThenShortDescriptionAreRefusedAndNothingIsSent() {
        send("Ann", "ann.example.org", "abc")
        // Only the e-mail error is set; the short description is not flagged while the e-mail is
        // invalid.
        assertEquals(fragment.getString(R.string.feedback_error_email), view<EditText>(R.id.edtEmail).error)
        assertEquals(null, view<EditText>(R.id.edtDescription).error)

        send("Ann", "ann@example.org", "abc")
        // With a valid e-mail, "abc" is refused as too short a description.
        assertEquals(fragment.getString(R.string.feedback_error_description), view<EditText>(R.id.edtDescription).error)
        assertTrue(received().isEmpty())
    }

    @Test
    fun fileOverTenMegabytesIsRefusedAndNotSent() {
        // 10 * 1024 * 1024 + 1024 = 10,486,784 bytes, which is 1 KiB over 10 MiB, so the file is
        // refused.
        attach(10 * 1024 * 1024 + 1024)
        assertEquals(fragment.getString(R.string.feedback_error_file), view<TextView>(R.id.txtFileDescription).error)

        send("Ann", "ann@example.org", "The player stops")
        // The form is still sent, but without the file: the submission has no "file" entry.
        assertEquals(null, received().single()["file"])
    }

    @Test
    fun serverFailureShowsErrorForm() {
        // The server requires a name, which the form does not check.
        send("", "ann@example.org", "The player stops")

        // The server refused the form, so it recorded nothing, and the fragment shows the common
        // error title.
        assertTrue(received().isEmpty())
        assertEquals(fragment.getString(R.string.error_common_title), resultTitle())
    }
}
