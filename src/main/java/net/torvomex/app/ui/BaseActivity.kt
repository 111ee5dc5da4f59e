/*
 * Routes every BaseView call of an activity to ErrorViews, with the activity's content frame as
 * the root.
 */
package net.torvomex.app.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities: BaseView over the activity's content view.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    private val rootView: View?
        get() = findViewById(android.R.id.content)

    override fun showLoading() = ErrorViews.showLoading(rootView)

    override fun hideLoading() = ErrorViews.hideLoading(rootView)

    override fun showContent() = ErrorViews.showContent(rootView)

    /**
     * A null onClick gives a long Snackbar with no retry action.
     */
    override fun onError(e: Throwable) = onError(e, null)

    override fun onError(messageRes: Int) = ErrorViews.showError(rootView, messageRes)

    /**
     * A blank exception message shows R.string.error instead.
     */
    override fun onError(e: Throwable, onClick: (() -> Unit)?) =
        ErrorViews.showError(rootView, ErrorViews.message(rootView, e), onClick)
}
