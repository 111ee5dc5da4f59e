package net.torvomex.io_database.sources.search

import io.realm.Realm
import io.realm.kotlin.where
import net.torvomex.io_database.models.post.Post

class SearchLocalDataSource : ISearchLocalDataSource {

    override suspend fun isEmpty(): Boolean {
        val realm = Realm.getDefaultInstance()
        return (realm.where<Post>().findFirst() == null)
            .also { realm.close() }
    }

    override suspend fun saveSearchData(posts: List<Post>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction { transactionRealm ->
            // Search data is a short form of the posts: writing it over a stored post would drop
            // its description, media and favourite flag.
            val newPosts = posts.filter { post ->
                transactionRealm.where<Post>().equalTo("id", post.id).findFirst() == null
            }
            transactionRealm.insertOrUpdate(newPosts)
        }
        realm.close()
    }
}
