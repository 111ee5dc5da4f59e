/*
 * Reads favorite posts from the local store and converts each stored entry to view data. Both
 * queries run on the io scheduler and report on the Android main thread.
 */
package net.torvomex.repository.repositories

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.favorite.IFavoriteLocalDataSource
import net.torvomex.viewdata.data.models.post.PostViewData

class FavoriteRepository(private val dataSource: IFavoriteLocalDataSource) {

    /**
     * The explicit type argument on map keeps the element type nullable, matching the declared
     * List<PostViewData?>.
     */
    fun getFavoritePosts(): Single<List<PostViewData?>> {
        return dataSource.getFavoritePosts()
            .map<List<PostViewData?>> { list -> list.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun isPostFavorite(postId: Int): Single<Boolean> {
        return dataSource.isPostFavorite(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
