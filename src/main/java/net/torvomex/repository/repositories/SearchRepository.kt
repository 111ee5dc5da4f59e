package net.torvomex.repository.repositories

import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.io_network.sources.search.ISearchRemoteDataSource
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * The search runs over the stored posts; the search data from the server fills in the posts not
 * stored yet.
 */
class SearchRepository(
    private val local: ISearchLocalDataSource,
    private val postLocal: IPostLocalDataSource,
    private val remote: ISearchRemoteDataSource
) {

    suspend fun updateSearchData(authorizationToken: String?, role: String?) {
        val posts = remote.getSearchData(authorizationToken, role)
            .subscribeOn(Schedulers.io())
            .await()
        withContext(Dispatchers.IO) {
            local.saveSearchData(posts.map { it.toEntity() })
        }
    }

    /**
     * Posts whose title or a tag contains the query, newest first.
     */
    suspend fun search(query: String): List<PostViewData> = withContext(Dispatchers.IO) {
        postLocal.search(query).map { it.toViewData() }
    }
}
