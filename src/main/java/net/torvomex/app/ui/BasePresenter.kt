package net.torvomex.app.ui

/**
 * A presenter holds its view between takeView and dropView.
 */
interface BasePresenter<V> {

    fun takeView(view: V)

    fun dropView()

    /**
     * Asks whether the user has a subscription and answers through the view's
     * showHavePurchasedSubscription or showHaveNotPurchasedSubscription. Presenters of screens
     * without ads leave it empty.
     */
    fun havePurchasedSubscription() {}
}
