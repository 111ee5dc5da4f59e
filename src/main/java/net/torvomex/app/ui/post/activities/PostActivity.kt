package net.torvomex.app.ui.post.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import net.torvomex.app.R
import net.torvomex.app.ui.BaseActivity
import net.torvomex.app.ui.post.PostFragment
import net.torvomex.app.utils.services.advertising.IAdvertisingService
import org.koin.android.ext.android.inject

/**
 * Hosts PostFragment, which gets the intent's extras (post_id, post_type, local, post_info,
 * post_link) as its arguments, and the ad banner below it for users without a subscription.
 */
class PostActivity : BaseActivity() {

    private val advertisingService: IAdvertisingService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_post)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, PostFragment().apply { arguments = intent.extras }, TAG_POST)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun showHaveNotPurchasedSubscription() {
        advertisingService.initAppodeal(activity = this)
        advertisingService.showBottomBanner(activity = this, resId = R.id.appodealBannerView)
    }

    override fun showHavePurchasedSubscription() {
        advertisingService.hide(activity = this, resId = R.id.appodealBannerView)
    }

    /**
     * A post that is no longer a favourite is reported back with its id, so the favourites list
     * that opened it can drop it.
     */
    override fun finish() {
        val fragment = supportFragmentManager.findFragmentByTag(TAG_POST) as? PostFragment
        val post = fragment?.let { runCatching { it.getData() }.getOrNull() }
        if (post != null && !post.favorite) {
            setResult(RESULT_OK, Intent().putExtra(PostFragment.POST_ID, post.id))
        }
        super.finish()
    }

    companion object {
        const val TAG_POST = "tag_post"
    }
}
