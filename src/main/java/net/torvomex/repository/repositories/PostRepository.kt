package net.torvomex.repository.repositories

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_network.models.post.PostViewedResponse
import net.torvomex.io_network.sources.post.IPostRemoteDataSource
import net.torvomex.viewdata.data.enums.MediaSource
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.models.common.VideoExtractionException
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.MediaExtractionViewData
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * A single post: read from the server (and then stored) or from the store, its media extracted,
 * its favourite and playlist state kept in the store. Unless a method says otherwise, work runs
 * on io and results arrive on the main thread.
 */
class PostRepository(
    private val local: IPostLocalDataSource,
    private val remote: IPostRemoteDataSource,
    private val favoriteRepository: FavoriteRepository
) {

    fun getPost(postId: Int, isLocal: Boolean, postType: String? = null): Single<PostViewData> {
        return loadPost(postId, postType, isLocal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fails with VideoExtractionException when the post has media that can't be extracted.
     */
    fun getPostWithExtractedMedia(postId: Int, postType: String?, isLocal: Boolean): Single<PostViewData> {
        return loadPost(postId, postType, isLocal)
            .map { extractMedia(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The stored post whose share link is postLink; fails when none is stored. The result stays
     * on the io thread, so the caller may block there on the blocked-post check.
     */
    fun getPostByLink(postLink: String): Single<PostViewData> {
        return local.getLocalPostByLink(postLink)
            .map { it.toViewData() }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Runs on the caller's thread; fails when no post with this id is stored.
     */
    fun getLocalPost(postId: Int): Single<PostViewData> {
        return Single.defer { local.getLocalPost(postId) }
            .map { it.toViewData() }
    }

    fun updatePost(post: PostViewData): Completable {
        return Completable.fromAction { local.savePost(post.toEntity()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun setAsViewed(postId: Int, postType: String): Single<PostViewedResponse> {
        return remote.setAsViewed(postId, postType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRecommendedPosts(postId: Int, postType: String, limit: Int): Single<List<PostViewData>> {
        return local.getRecommendedPosts(postId, postType, limit)
            .map { posts -> posts.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asks the server for the blocked ids and keeps them; when the server can't be reached, the
     * ids kept last time decide.
     */
    suspend fun isPostBlockedByGoogle(postId: Int): Boolean {
        val blocked = runCatching { remote.fetchBlockedByGooglePosts() }
            .onSuccess { local.savePostsBlockedByGooglePlay(it) }
            .getOrElse { local.getPostsBlockedByGoogle() }
        return postId in blocked
    }

    fun addToFavorite(post: PostViewData): Completable = saveFavorite(post, true)

    fun removeFromFavorite(post: PostViewData): Completable = saveFavorite(post, false)

    /**
     * The given post is changed in place and saved with its new favourite state.
     */
    private fun saveFavorite(post: PostViewData, favorite: Boolean): Completable {
        return Completable.fromAction {
            post.favorite = favorite
            local.savePost(post.toEntity())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A post fetched from the server keeps the favourite mark of its stored copy. Blocks until
     * the store answers, so call it off the main thread.
     */
    fun addToFavoritesIfNeeded(post: PostViewData): PostViewData {
        post.favorite = favoriteRepository.isPostFavorite(post.id).blockingGet()
        return post
    }

    fun getPlayLists(): Single<List<PlayListViewData>> {
        return local.getPlayLists()
            .map { playLists -> playLists.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Appends the post to the stored playlist of that name and saves the playlist with it.
     */
    fun addToPlayList(playList: PlayListViewData, post: PostViewData): Completable {
        return Completable.fromAction {
            val stored = local.getPlayListByName(playList.name!!).blockingGet().toViewData()
            stored.playListItems.add(
                PlayListItemViewData(id = post.id, post = post, added = System.currentTimeMillis())
            )
            local.addToPlayList(stored.toEntity())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun createPlayList(name: String): Single<PlayListViewData> {
        return Single.fromCallable {
            PlayListViewData(name = name).also { local.addToPlayList(it.toEntity()) }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun loadPost(postId: Int, postType: String?, isLocal: Boolean): Single<PostViewData> {
        return if (isLocal) {
            getLocalPost(postId)
        } else {
            remote.getPost(postId, postType)
                .map { addToFavoritesIfNeeded(it) }
                .doOnSuccess { local.savePost(it.toEntity()) }
        }
    }

    /**
     * Only directly hosted media can be extracted here: its entries (audio for podcasts, video
     * otherwise, else the general media list) are the streams, one per quality. The quality is
     * the frame height that ends the file name ("talk_720.mp4", "talk-360p.mp4"), 0 when there is
     * none. The post starts on its highest quality; the screen then picks the saved one. Posts
     * without media pass unchanged.
     */
    private fun extractMedia(post: PostViewData): PostViewData {
        if (!post.isMediaPost) return post
        if (post.mediaSource != MediaSource.DIRECT) {
            throw VideoExtractionException("Media of post ${post.id} from ${post.mediaSource} can't be extracted")
        }
        val entries = (if (post.typePost == PostType.PODCAST) post.audioData else post.videoData)
            ?.takeIf { it.isNotEmpty() } ?: post.mediaData
        val streams = entries.mapNotNull { media ->
            media.url?.let { url -> MediaExtractionViewData(qualityOf(url), url) }
        }.sortedBy { it.quality }
        if (streams.isEmpty()) {
            throw VideoExtractionException("Post ${post.id} has no media to extract")
        }
        post.mediaParsedInfo = streams
        post.mediaParsedUrl = streams.last().url
        return post
    }

    private fun qualityOf(url: String): Int =
        QUALITY_IN_FILE_NAME.find(url.substringBefore('?'))?.groupValues?.get(1)?.toInt() ?: 0

    companion object {
        private val QUALITY_IN_FILE_NAME = Regex("[_-](\\d{3,4})p?\\.[A-Za-z0-9]+$")
    }
}
