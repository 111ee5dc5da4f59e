/*
 * Reads and writes the Post rows behind the post lists. getPosts and getSliderPosts share one
 * query builder that narrows by post type, then optionally by taxonomy term and slider flag, and
 * sorts by postDate, newest first. savePosts upserts by id, and removePosts deletes one row per id
 * inside a single transaction.
 */
package net.torvomex.io_database.sources.list_posts

import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.Sort
import io.realm.kotlin.where
import net.torvomex.io_database.models.post.Post

/**
 * Like the other data sources, each call opens the default Realm and closes it before returning;
 * results are detached copies.
 */
class ListPostsLocalDataSource : IListPostsLocalDataSource {

    override fun isExist(postId: Int): Single<Boolean> {
        val realm = Realm.getDefaultInstance()
        val exists = realm.where<Post>().equalTo("id", postId).findFirst() != null
        realm.close()
        // Single.just gets a value that is already computed, so the lookup runs when isExist is
        // called, not when the Single is subscribed to.
        return Single.just(exists)
    }

    override fun getPosts(postType: String, taxonomyId: String?): Single<List<Post>> =
        findPosts(postType, taxonomyId, sliderOnly = false)

    override fun getSliderPosts(postType: String, taxonomyId: String?): Single<List<Post>> =
        findPosts(postType, taxonomyId, sliderOnly = true)

    private fun findPosts(postType: String, taxonomyId: String?, sliderOnly: Boolean): Single<List<Post>> {
        val realm = Realm.getDefaultInstance()
        var query: RealmQuery<Post> = realm.where<Post>().equalTo("postType", postType)
        // The link query on "taxonomies.id" keeps a post if any one of its linked terms has that
        // id. A non-numeric id makes toInt throw NumberFormatException from this call instead of
        // emitting an error.
        if (taxonomyId != null) {
            // Taxonomy ids are numeric; the menu hands them over as strings.
            query = query.equalTo("taxonomies.id", taxonomyId.toInt())
        }
        if (sliderOnly) {
            query = query.equalTo("slider", true)
        }
        // The copy has to happen before realm.close(), because the managed results stop being
        // valid once the Realm closes.
        val posts: List<Post> = query
            .sort("postDate", Sort.DESCENDING)
            .findAll()
            .toList()
            .let { realm.copyFromRealm(it) }
        realm.close()
        return Single.just(posts)
    }

    override fun savePosts(posts: List<Post>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction { it.insertOrUpdate(posts) }
        realm.close()
    }

    override fun removePosts(postType: String?, ids: List<Int>) {
        val realm = Realm.getDefaultInstance()
        // All deletions commit together. An id with no matching row is skipped. With a post type,
        // a post that has the id but a different type stays stored.
        realm.executeTransaction { transactionRealm ->
            ids.forEach { postId ->
                var query = transactionRealm.where<Post>().equalTo("id", postId)
                if (postType != null) {
                    query = query.equalTo("postType", postType)
                }
                query.findFirst()?.deleteFromRealm()
            }
        }
        realm.close()
    }
}
