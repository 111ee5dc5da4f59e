/*
 * Tests the "Remove ads" screen for a guest, for a reader without a subscription, for a member
 * with one, and for an in-app purchase, all against a local content server. signIn gets a token
 * through the authorization use case, stores it in AppData and loads the user's data. A
 * MainActivity built afterwards therefore starts as that user. openRemoveAds triggers the drawer's
 * subscription entry, and billing waits until the fragment has its view. The subscription state
 * appears in the fragment's error panel: its description carries the price or status text, and its
 * retry button carries the action. readerOnServer asks the server for the user behind the stored
 * token, to check what a purchase recorded there.
 */
package net.torvomex.app.ui.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.huawei.hms.iap.Iap
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.databinding.FMakePurchaseBinding
import net.torvomex.app.domain.useCase.AuthorizationUseCase
import net.torvomex.app.ui.authorization.activity.AuthorizeActivity
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.repository.repositories.AuthorizationRepository
import net.torvomex.stub.server.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class BillingFragmentTest {

    private val server = ContentServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter so that each read resolves from the Koin context that is current at that
     * moment, not from one that an earlier test stopped.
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
    fun guestOpeningRemoveAdsLandsOnAuthorize() {
        // No signIn here, so AppData holds no token.
        val main = openRemoveAds()

        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(AuthorizeActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // Sending a guest to authorize also finishes the main screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun userWithoutSubscriptionSeesTheDefaultPriceAndSubscribeOpensTheCheckoutPage() {
        signIn("reader@example.com", "reader-pass")
        val main = openRemoveAds()
        val panel = main.billing().layoutError
        // The reader has no subscription, so the panel shows the subscription info text filled
        // with a price of "4.99 EUR".
        val price = main.getString(R.string.subscription_info_local, "4.99 EUR")
        waitFor { panel.errorDescription.text.toString() == price }
        assertEquals(main.getString(R.string.subscription_subscribe), panel.retry.text.toString())

        // In this state the retry button subscribes; it opens a VIEW intent whose URL ends in
        // /subscribe/.
        panel.retry.performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val tab = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertTrue(tab.dataString!!.endsWith("/subscribe/"))
    }

    @Test
    fun userWithActiveSubscriptionOnTheServerSeesItActiveAndNoBanner() {
        // The member's subscription is active on the server, so the panel offers cancelling
        // instead of subscribing.
        signIn("member@example.com", "member-pass")
        val main = openRemoveAds()
        val panel = main.billing().layoutError

        waitFor { panel.errorDescription.text.toString() == main.getString(R.string.subscription_active) }
        assertEquals(main.getString(R.string.subscription_cancel), panel.retry.text.toString())
        // An active subscription also hides the ad banner in MainActivity.
        assertEquals(View.GONE, main.findViewById<View>(R.id.appodealBannerView).visibility)
    }

    @Test
    fun onlyASuccessfulHuaweiPurchaseIsRecordedOnTheServer() {
        signIn("reader@example.com", "reader-pass")
        val main = openRemoveAds()
        // The drawer click adds the fragment under the tag "BillingFragment", which is how it is
        // found here.
        val fragment = main.supportFragmentManager.findFragmentByTag("BillingFragment") as BillingFragment
        // Waiting until the panel is visible means the fragment has loaded the reader's state
        // before any purchase result arrives.
        waitFor { fragment.binding.layoutError.errorContent.visibility == View.VISIBLE }

        // A cancelled result with the same request code must not record anything on the server or
        // show the restart content.
        fragment.onActivityResult(65, Activity.RESULT_CANCELED, Intent())
        // waitFor { true } runs exactly one sleep-and-looper round, so any work posted by the
        // result runs before the checks.
        waitFor { true }
        assertFalse(readerOnServer().isSubscriptionActive())
        assertEquals(View.GONE, fragment.binding.restartContent.visibility)

        // This is an OK result carrying purchase data for the product "no_ads_monthly". It must
        // make the server grant the reader the "basic" role and show the restart content.
        fragment.onActivityResult(65, Activity.RESULT_OK, Iap.recordPurchaseForTest("no_ads_monthly", "purchase-1"))
        waitFor { fragment.binding.restartContent.visibility == View.VISIBLE }
        assertTrue(readerOnServer().roles.contains("basic"))
        waitFor { fragment.binding.layoutError.errorDescription.text.toString() == main.getString(R.string.subscription_active) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.appodealBannerView).visibility)
    }

    private fun signIn(email: String, password: String) {
        // test() subscribes at once; the token arrives on a background thread, so the looper is
        // pumped until one value is recorded.
        val token = GlobalContext.get().get<AuthorizationUseCase>().getToken(email, password).test()
        waitFor { token.valueCount() == 1 }
        // The token goes into AppData before saveUserDataToAppData runs, because that call takes
        // no token argument.
        appData.saveAuthorizationToken(token.values().single().accessToken)
        runBlocking { GlobalContext.get().get<AuthorizationUseCase>().saveUserDataToAppData() }
    }

    private fun readerOnServer() = runBlocking {
        GlobalContext.get().get<AuthorizationRepository>().fetchUserWithRoles(appData.authorizationToken, "1")
    }

    /** Taps "Remove ads" in the drawer of a started MainActivity. */
    private fun openRemoveAds(): MainActivity {
        // Built without an intent, as a launcher start would be.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)
        waitFor { slider.itemAdapter.adapterItems.isNotEmpty() }
        // first throws if the drawer has no subscription entry.
        val item = slider.itemAdapter.adapterItems.first { it.identifier == MainActivity.NAV_ITEM_SUBSCRIPTION }
        // Calls the drawer's click handler directly, with no view and position 0, just as a tap on
        // that entry would.
        main.onDrawerItemClickListener(null, item, 0)
        // Runs the fragment transaction that the click posted.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun MainActivity.billing(): FMakePurchaseBinding {
        // The binding is read only after the fragment's view exists.
        waitFor { supportFragmentManager.findFragmentByTag("BillingFragment")?.view != null }
        return (supportFragmentManager.findFragmentByTag("BillingFragment") as BillingFragment).binding
    }

    /** Lets the io threads finish and runs what they posted to the main thread. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!condition() && System.currentTimeMillis() < end)
        assertTrue("timed out", condition())
    }
}
