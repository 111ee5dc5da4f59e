/*
 * Reads and writes playlists, posts and blocked post ids in the default Realm. Every method opens
 * its own Realm instance and closes it before returning. Reads detach results with copyFromRealm,
 * or map them to plain ids, so that they stay usable after the close. The Single-returning methods
 * run their query when called, not when subscribed, and wrap the finished value.
 */
package net.torvomex.io_database.sources.post

import io.reactivex.Single
import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import java.util.Collections
import net.torvomex.io_database.converters.toPostBlockedByGoogle
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.models.post.Post
import net.torvomex.io_database.models.post.PostBlockedByGoogle

class PostLocalDataSource : IPostLocalDataSource {

    override fun addToPlayList(playList: PlayList) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // copyToRealmOrUpdate replaces a stored playlist that has the same primary key instead of
        // adding a second one.
        realm.copyToRealmOrUpdate(playList)
        realm.commitTransaction()
        realm.close()
    }

    override fun getPlayListByName(name: String): Single<PlayList> {
        val realm = Realm.getDefaultInstance()
        val playList = realm.where<PlayList>()
            .equalTo("name", name)
            .findFirst()
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        // With no playlist of that name, playList!! throws NullPointerException from this call
        // itself instead of returning an error Single.
        return Single.just(playList!!)
    }

    /**
     * Returns an empty list, not an error, when no playlists are stored.
     */
    override fun getPlayLists(): Single<List<PlayList>> {
        val realm = Realm.getDefaultInstance()
        val playLists: List<PlayList> = realm.where<PlayList>()
            .findAll()
            .toList()
            .let {
                realm.copyFromRealm(it)
            }
        realm.close()
        return Single.just(playLists)
    }

    /**
     * Picks up to limit random posts of the same postType, leaving out the post with the given id.
     * For example, 8 matches with limit 3 give 3 of them in shuffled order, and 2 matches give
     * both.
     */
    override fun getRecommendedPosts(id: Int, postType: String, limit: Int): Single<List<Post>> {
        val realm = Realm.getDefaultInstance()
        val posts: List<Post> = realm.where<Post>()
            .equalTo("postType", postType)
            .notEqualTo("id", id)
            .findAll()
            .toList()
            .let { realm.copyFromRealm(it) }
        if (posts.isNotEmpty()) {
            // The shuffle happens before take, so a different subset can come back on each call.
            Collections.shuffle(posts)
            val resultPosts = posts.take(limit)
            realm.close()
            return Single.just(resultPosts)
        }
        realm.close()
        return Single.just(posts)
    }

    /**
     * A missing id becomes an error Single with NullPointerException rather than an exception
     * thrown by the call.
     */
    override fun getLocalPost(postId: Int): Single<Post> {
        val realm = Realm.getDefaultInstance()
        val post: Post? = realm
            .where<Post>()
            .equalTo("id", postId)
            .findFirst()
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        if (post != null)
            return Single.just(post)
        else
            return Single.error(NullPointerException())
    }

    /**
     * Looks the post up by shareLink and reports a miss the same way getLocalPost does.
     */
    override fun getLocalPostByLink(postLink: String): Single<Post> {
        val realm = Realm.getDefaultInstance()
        val post: Post? = realm
            .where<Post>()
            .equalTo("shareLink", postLink)
            .findFirst()
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        if (post != null)
            return Single.just(post)
        else
            return Single.error(NullPointerException())
    }

    override fun savePost(post: Post) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // insertOrUpdate writes the post without returning a managed copy, and it overwrites the
        // stored post with the same key.
        realm.insertOrUpdate(post)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Matches the query, case-insensitively, against the title or any tag value, and orders the
     * results newest first by created. There is no suspension point, so the Realm work runs
     * synchronously on the caller's thread.
     */
    override suspend fun search(query: String) : List<Post> {
        val realm = Realm.getDefaultInstance()
        return realm.where<Post>()
            .contains("title", query, Case.INSENSITIVE)
            .or()
            .contains("tags.value", query, Case.INSENSITIVE)
            .sort("created", Sort.DESCENDING)
            .findAll()
            .toList()
            .let {
                realm.copyFromRealm(it)
            }
            .also { realm.close() }
    }

    override suspend fun savePostsBlockedByGooglePlay(list: List<Int>) {
        val realm = Realm.getDefaultInstance()
        // executeTransaction commits when the block returns and cancels the write if the block
        // throws.
        realm.executeTransaction {
            it.insertOrUpdate(list.toPostBlockedByGoogle())
        }.also { realm.close() }
    }

    override suspend fun getPostsBlockedByGoogle(): List<Int> {
        val realm = Realm.getDefaultInstance()
        // The ids are read before close, because managed objects can no longer be read once their
        // Realm is closed.
        return realm
            .where<PostBlockedByGoogle>()
            .findAll()
            .toList()
            .map { postBlockedByGoogle -> postBlockedByGoogle.id }
            .also { realm.close() }
    }
}
