package net.torvomex.app.ui

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import net.torvomex.app.R

/**
 * The shared behaviour of BaseView over a screen's root view. A layout may hold a view with id
 * loadingView (shown while loading) and a view with id contentView (shown with the content); the
 * error message shows in a Snackbar.
 */
internal object ErrorViews {

    fun showLoading(root: View?) {
        root?.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
    }

    fun hideLoading(root: View?) {
        root?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
    }

    fun showContent(root: View?) {
        hideLoading(root)
        root?.findViewById<View>(R.id.contentView)?.visibility = View.VISIBLE
    }

    fun showError(root: View?, message: CharSequence, onClick: (() -> Unit)?) {
        root ?: return
        hideLoading(root)
        val snackbar = Snackbar.make(
            root, message,
            if (onClick == null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE
        )
        onClick?.let { retry -> snackbar.setAction(R.string.retry) { retry() } }
        snackbar.show()
    }

    fun showError(root: View?, @StringRes messageRes: Int) {
        root ?: return
        showError(root, root.context.getString(messageRes), null)
    }

    fun message(root: View?, e: Throwable): CharSequence =
        e.message?.takeIf { it.isNotBlank() } ?: root?.context?.getString(R.string.error).orEmpty()
}
