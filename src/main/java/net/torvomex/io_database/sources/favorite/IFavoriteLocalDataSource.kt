/*
 * Contract for reading favorite posts, with results wrapped in RxJava Singles.
 */
package net.torvomex.io_database.sources.favorite

import io.reactivex.Single
import net.torvomex.io_database.models.post.Post

interface IFavoriteLocalDataSource {
    fun getFavoritePosts(): Single<List<Post>>
    fun isPostFavorite(postId: Int): Single<Boolean>
}
