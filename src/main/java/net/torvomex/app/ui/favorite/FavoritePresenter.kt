/*
 * Loads favorite posts from the repository into whichever view is attached; takeView attaches and
 * starts a load, and dropView detaches so callbacks arriving later reach no view.
 */
package net.torvomex.app.ui.favorite

import net.torvomex.repository.repositories.FavoriteRepository

class FavoritePresenter(private val favoriteRepository: FavoriteRepository) : FavoriteContract.Presenter {

    var view: FavoriteContract.View? = null

    override fun loadFavoritePosts() {
        view?.showLoading()
        favoriteRepository.getFavoritePosts().subscribe(
            { data ->
                view?.setData(data.filterNotNull())
                view?.showContent()
            },
            { e ->
                view?.onError(e)
                view?.hideLoading()
            }
        )
    }

    override fun takeView(view: FavoriteContract.View) {
        this.view = view
        loadFavoritePosts()
    }

    override fun dropView() {
        this.view = null
    }

}
