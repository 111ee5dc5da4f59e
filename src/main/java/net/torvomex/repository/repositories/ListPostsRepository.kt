/*
 * Loads post lists from a local store and a remote source, and keeps the local copy in step with
 * the remote one. Remote results are split into single posts and passed through
 * postRepository.addToFavoritesIfNeeded. They are then gathered back into one list and written
 * locally by savePosts before reaching the caller. getUpdatedPosts first removes the posts the
 * server reports as deleted. Local reads only convert stored entities to view data, and every
 * public method subscribes on io and observes on the Android main thread.
 */
package net.torvomex.repository.repositories

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.list_posts.IListPostsLocalDataSource
import net.torvomex.io_network.converters.convertResponseToDomain
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.io_network.sources.list_posts.IListPostsRemoteDataSource
import net.torvomex.viewdata.data.models.post.PostViewData

class ListPostsRepository(
    private val local: IListPostsLocalDataSource,
    private val remote: IListPostsRemoteDataSource,
    private val postRepository: PostRepository
) {

    /**
     * The id travels with the flag, so each result names its post, e.g. (42, true) for an existing
     * post 42.
     */
    fun isPostExist(postId: Int): Single<Pair<Int, Boolean>> {
        return local.isExist(postId)
            .flatMap { isExist -> Single.just(Pair(postId, isExist)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLocalPosts(postType: String, taxonomyId: String?): Single<List<PostViewData?>> {
        return local.getPosts(postType, taxonomyId)
            .map<List<PostViewData?>> { entityList -> entityList.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRemotePosts(
        page: Int,
        postType: String,
        taxonomy: String?,
        taxonomyId: String?,
        authorizationToken: String?,
        role: String?
    ): Single<List<PostViewData>> {
        // flatMapObservable splits the page into single posts so each can be marked by
        // addToFavoritesIfNeeded, and toList rebuilds one list in the same order. An empty page
        // gives an empty list, which still goes through savePosts.
        return remote.getPosts(page, postType, taxonomy, taxonomyId, authorizationToken, role)
            .flatMapObservable { Observable.fromIterable(it) }
            .map { postRepository.addToFavoritesIfNeeded(it) }
            .toList()
            .compose(savePosts())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUpdatedPosts(
        date: Long,
        categoryId: Int = 0,
        authorizationToken: String?,
        role: String?
    ): Single<List<PostViewData>> {
        // Requests page 1 of posts changed since date, with categoryId defaulting to 0. Deleted
        // ids are removed locally before the response is converted to view data.
        return remote.getUpdatedPosts(1, date, categoryId, authorizationToken, role)
            .compose(removeDeletedRemotePosts())
            .compose(convertResponseToDomain())
            .flatMapObservable { Observable.fromIterable(it) }
            .map { postRepository.addToFavoritesIfNeeded(it) }
            .toList()
            .compose(savePosts())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Removal is a side effect inside map. When the response carries a non-empty deleted list,
     * those ids are removed from the local store, and the response then continues unchanged. A
     * null or empty list skips removal.
     */
    private fun removeDeletedRemotePosts(): SingleTransformer<PostsResponse, PostsResponse> {
        return SingleTransformer { upstream ->
            upstream.map { response ->
                response.deleted?.let { deleted ->
                    if (deleted.isNotEmpty()) {
                        local.removePosts(null, deleted)
                    }
                }
                response
            }
        }
    }

    fun getSliderPosts(postType: String, taxonomyId: String?): Single<List<PostViewData>> {
        return local.getSliderPosts(postType, taxonomyId)
            .map { entityList -> entityList.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Saving is a side effect of map: the entities are written, then the same view-data list is
     * returned, so the caller receives exactly what was saved. An exception from local.savePosts
     * turns the whole Single into an error.
     */
    private fun savePosts(): SingleTransformer<List<PostViewData>, List<PostViewData>> {
        return SingleTransformer { upstream ->
            upstream.map { viewDataList ->
                local.savePosts(viewDataList.map { it.toEntity() })
                viewDataList
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
