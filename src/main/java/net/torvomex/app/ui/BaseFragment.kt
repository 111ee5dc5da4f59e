package net.torvomex.app.ui

import org.koin.androidx.scope.ScopeFragment

/**
 * Base of the app's fragments: BaseView over the fragment's view. It is a Koin scope component,
 * so the presenters that a screen's module declares in scope<TheFragment> are resolved by its
 * inject() and getKoinScope().
 */
abstract class BaseFragment : ScopeFragment(), BaseView {

    override fun showLoading() = ErrorViews.showLoading(view)

    override fun hideLoading() = ErrorViews.hideLoading(view)

    override fun showContent() = ErrorViews.showContent(view)

    override fun onError(e: Throwable) = onError(e, null)

    override fun onError(messageRes: Int) = ErrorViews.showError(view, messageRes)

    override fun onError(e: Throwable, onClick: (() -> Unit)?) =
        ErrorViews.showError(view, ErrorViews.message(view, e), onClick)
}
