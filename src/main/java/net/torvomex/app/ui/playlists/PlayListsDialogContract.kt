package net.torvomex.app.ui.playlists

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView

/**
 * The pick-a-playlist dialog. Its list and choice are handled through the parent
 * IDialogPresenter, so the dialog's own presenter only holds the view.
 */
interface PlayListsDialogContract {

    interface View : BaseView

    interface Presenter : BasePresenter<View>
}
