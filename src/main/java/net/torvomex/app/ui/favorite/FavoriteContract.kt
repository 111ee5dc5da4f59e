/*
 * Pairs the favorites view and presenter: the presenter loads favorite posts, and the view
 * receives them through setData.
 */
package net.torvomex.app.ui.favorite

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * FAVORITES
 */
interface FavoriteContract {

    interface View : BaseView {

        fun setData(data: List<PostViewData>?)

        fun getData(): List<PostViewData>

    }

    interface Presenter : BasePresenter<View> {

        fun loadFavoritePosts()

    }

}
