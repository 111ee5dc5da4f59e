/*
 * Stores the view given to takeView and clears it in dropView; it starts null.
 */
package net.torvomex.app.ui.playlists

class PlayListsDialogPresenter : PlayListsDialogContract.Presenter {

    var view: PlayListsDialogContract.View? = null

    override fun takeView(view: PlayListsDialogContract.View) {
        this.view = view
    }

    override fun dropView() {
        this.view = null
    }
}
