package net.torvomex.app.ui.new_playlist

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView

/**
 * The create-playlist dialog. The name it collects goes to its parent IDialogPresenter, so the
 * dialog's own presenter only holds the view.
 */
interface NewPlayListContract {

    interface View : BaseView

    interface Presenter : BasePresenter<View>
}
