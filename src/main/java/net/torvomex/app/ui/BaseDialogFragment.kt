package net.torvomex.app.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

/**
 * Base of the app's dialogs: BaseView over the dialog's window, and a Koin scope of its own, so
 * getKoinScope() resolves the presenter declared in scope<TheDialog>.
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView, AndroidScopeComponent {

    override val scope: Scope by fragmentScope()

    private val rootView: View?
        get() = dialog?.window?.decorView ?: view

    override fun showLoading() = ErrorViews.showLoading(rootView)

    override fun hideLoading() = ErrorViews.hideLoading(rootView)

    override fun showContent() = ErrorViews.showContent(rootView)

    override fun onError(e: Throwable) = onError(e, null)

    override fun onError(messageRes: Int) = ErrorViews.showError(rootView, messageRes)

    override fun onError(e: Throwable, onClick: (() -> Unit)?) =
        ErrorViews.showError(rootView, ErrorViews.message(rootView, e), onClick)
}
