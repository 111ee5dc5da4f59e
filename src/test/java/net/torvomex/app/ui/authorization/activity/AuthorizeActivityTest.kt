/*
 * Exercises sign-in, sign-up and token refresh through the real app against a local content
 * server. setUp points the API address at the server's free port, and tearDown stops Koin and the
 * server, so each test starts with fresh app state. submit builds an AuthorizeActivity, fills its
 * form and clicks a button. waitFor then repeatedly sleeps and runs the main looper, so the
 * background request can finish and its posted result can reach the UI and AppData. The assertions
 * read the started activity, the message view and what AppData stored. The e-mail and password
 * pairs used here must match accounts that the content server knows.
 */
package net.torvomex.app.ui.authorization.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.domain.useCase.AuthorizationUseCase
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.stub.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthorizeActivityTest {

    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter so that each read resolves from the Koin context that is current at that
     * moment; a stored reference would outlive stopKoin between tests.
     */
    private val appData: AppData get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        // Passing 0 makes the server choose a free port, and its return value is that port.
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
    }

    @After
    fun tearDown() {
        // Koin is stopped so that the next test's application can start it again.
        stopKoin()
        server.stop()
    }

    @Test
    fun registeredUserSignsInAndLandsOnMainWithLogoutAndHisRole() {
        // The member account's role, as the server returns it, is "basic".
        val activity = submit("member@example.com", "member-pass", button = R.id.signIn)
        // peek leaves the intent in place, so it can still be consumed by nextStartedActivity
        // below.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // After a successful sign-in, the activity launches MainActivity and finishes itself.
        assertTrue(activity.isFinishing)
        assertEquals("basic", appData.authorizationRole)

        // Building MainActivity from the very intent that was started shows the screen the user
        // would land on.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)
        // The drawer is filled asynchronously, so the test waits until it has entries before
        // reading the last one.
        waitFor { slider.itemAdapter.adapterItems.isNotEmpty() }
        // For a signed-in user, the last drawer entry is the authorize entry, labelled as logout.
        val authorize = slider.itemAdapter.adapterItems.last()
        assertEquals(MainActivity.NAV_ITEM_AUTHORIZE, authorize.identifier)
        assertEquals(main.getString(R.string.menu_logout), (authorize as Nameable).name?.getText(main))
    }

    @Test
    fun wrongPasswordShowsAnErrorAndSavesNothing() {
        val activity = submit("member@example.com", "not-the-password", button = R.id.signIn)
        waitFor { activity.message().visibility == View.VISIBLE }

        // A refused sign-in keeps the user on the form with the sign-in failure text, and it
        // stores neither a token nor a role.
        assertEquals(activity.getString(R.string.auth_sign_in_failed), activity.message().text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertEquals("", appData.authorizationToken)
        assertEquals("", appData.authorizationRole)
    }

    @Test
    fun newUserSignsUpAndThenSignsIn() {
        // The nickname field is filled only for sign-up.
        val activity = submit("new@example.com", "new-pass", "newbie", button = R.id.signUp)
        waitFor { activity.message().visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.auth_sign_up_done), activity.message().text.toString())
        // Signing up does not sign the user in: no token is stored until the next step.
        assertEquals("", appData.authorizationToken)

        // The form still holds the new account's e-mail and password, so this click signs in with
        // them.
        activity.findViewById<View>(R.id.signIn).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("subscriber", appData.authorizationRole)
    }

    @Test
    fun refreshTokenGetsANewTokenThatTheServerAccepts() {
        // Drives the use case directly from Koin, without any UI.
        val useCase: AuthorizationUseCase = GlobalContext.get().get()
        val first = useCase.getToken("reader@example.com", "reader-pass").awaitOnMain()

        val refreshed = useCase.refreshToken(first.refreshToken).awaitOnMain()

        // The refresh must issue a new access token rather than return the old one.
        assertNotEquals(first.accessToken, refreshed.accessToken)
        // fetchUser suspends, so it runs in runBlocking; getting the reader's e-mail back shows
        // that the server accepts the refreshed token.
        assertEquals("reader@example.com", runBlocking { useCase.fetchUser(refreshed.accessToken) }?.email)
    }

    /**
     * The nickname defaults to empty for sign-in. All three fields are always set, so nothing
     * remains from an earlier value.
     */
    private fun submit(email: String, password: String, nickname: String = "", button: Int): AuthorizeActivity {
        val activity = Robolectric.buildActivity(AuthorizeActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.email).setText(email)
        activity.findViewById<EditText>(R.id.password).setText(password)
        activity.findViewById<EditText>(R.id.nickname).setText(nickname)
        activity.findViewById<View>(button).performClick()
        return activity
    }

    private fun AuthorizeActivity.message() = findViewById<TextView>(R.id.message)

    /** The repository answers on the main thread, so the looper is run while waiting. */
    private fun <T : Any> Single<T>.awaitOnMain(): T {
        // test() subscribes at once and records every value that the Single emits.
        val observer = test()
        waitFor { observer.valueCount() == 1 }
        // single() fails if the Single emitted anything other than exactly one value.
        return observer.values().single()
    }

    /** Lets the io threads finish and runs what they posted to the main thread. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 10 s. Each round sleeps first, so background threads get time before the
        // looper runs what they posted.
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        // The final check makes a loop that ended on the deadline fail with "timed out".
        assertTrue("timed out", condition())
    }
}
