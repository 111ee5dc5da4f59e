/*
 * Reads favorited posts from the default Realm and returns them as already-completed RxJava
 * Singles. Each method queries synchronously at call time, not on subscription, and closes the
 * instance before returning.
 */
package net.torvomex.io_database.sources.favorite

import io.reactivex.Single
import io.realm.Realm
import net.torvomex.io_database.models.post.Post

class FavoriteLocalDataSource : IFavoriteLocalDataSource {
    override fun getFavoritePosts(): Single<List<Post>> {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(Post::class.java)
            .equalTo("favorite", true)
            .findAll()

        // The copy is needed because managed objects become invalid once the instance closes
        // below.
        val posts: List<Post> = realm.copyFromRealm(results.toList())

        realm.close()

        return Single.just(posts)
    }

    override fun isPostFavorite(postId: Int): Single<Boolean> {
        val realm = Realm.getDefaultInstance()
        val results = realm.where(Post::class.java)
            .equalTo("id", postId)
            .equalTo("favorite", true)
            .findAll()

        val favorites: List<Post> = realm.copyFromRealm(results.toList())

        realm.close()

        return Single.just(!favorites.isNullOrEmpty())
    }
}
