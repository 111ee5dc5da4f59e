package net.torvomex.app.ui

import androidx.annotation.StringRes

/**
 * What every presenter may call on its view. BaseActivity, BaseFragment and BaseDialogFragment
 * give each call its shared behaviour; screens override what they show differently.
 */
interface BaseView {

    fun showLoading()

    fun hideLoading()

    fun showContent()

    /**
     * Same as onError(e, null): the screen's own onError(e, onClick) override decides the retry.
     */
    fun onError(e: Throwable)

    fun onError(@StringRes messageRes: Int)

    /**
     * Shows the error's message; with onClick it also offers a retry action that calls it.
     */
    fun onError(e: Throwable, onClick: (() -> Unit)?)

    /**
     * Subscription callbacks of BasePresenter.havePurchasedSubscription; a screen without ads
     * ignores them.
     */
    fun showHavePurchasedSubscription() {}

    fun showHaveNotPurchasedSubscription() {}
}
