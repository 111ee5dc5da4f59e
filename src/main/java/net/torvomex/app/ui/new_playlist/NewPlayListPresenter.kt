/*
 * Keeps the attached view from takeView until dropView, after which view is null again.
 */
package net.torvomex.app.ui.new_playlist

class NewPlayListPresenter : NewPlayListContract.Presenter {

    var view: NewPlayListContract.View? = null

    override fun takeView(view: NewPlayListContract.View) {
        this.view = view
    }

    override fun dropView() {
        this.view = null
    }
}
