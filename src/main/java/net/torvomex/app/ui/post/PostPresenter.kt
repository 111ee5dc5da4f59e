/*
 * Presents one post screen: it loads a post after checking whether it may be opened, and it
 * handles playlists, favourites, downloads, playback speed, video quality, casting and the
 * subscription check. Results go to the attached view. The view is nullable and is set by takeView
 * and cleared by dropView, so a callback that arrives after dropView does nothing. Rx work that is
 * added to compositeDisposable and coroutine work in viewModelScope are both cancelled by
 * dropView. Quality changes save the choice in AppData and write the nearest matching URL into the
 * post object that the view holds.
 */
package net.torvomex.app.ui.post

import android.net.Uri
import android.text.Html
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext
import net.torvomex.app.Flavor
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.viewdata.data.enums.PlayBackSpeed
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.enums.Quality
import net.torvomex.viewdata.data.listeners.IBillingListener
import net.torvomex.viewdata.data.models.common.VideoExtractionException
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.MediaExtractionViewData
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class PostPresenter(
    private val postRepository: PostRepository
) : PostContract.Presenter, IBillingListener, KoinComponent {

    /**
     * Set by takeView and cleared by dropView; every callback goes through ?. so it is skipped
     * while no view is attached.
     */
    var view: PostContract.View? = null

    private val appData: AppData by inject()
    /**
     * Holds the subscriptions that dropView clears.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings, and Dispatchers.Main
     * lets launched blocks touch the view directly.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    internal val billingUseCase: BillingUseCase by inject()

    /**
     * Stored by setCastSession; loadRemoteMedia and isCastConnected treat null as no cast device.
     */
    private var castSession: CastSession? = null

    override fun addInPlayList(
        playList: PlayListViewData,
        post: PostViewData
    ) {
        postRepository.addToPlayList(playList, post)
            .subscribe({
                view?.updateMenuPlayListCounter()
                view?.postAddedToPlaylist()
            }, {
                Timber.e(it)
                view?.onError(it)
            })
    }

    override fun getPlayLists() {
        postRepository.getPlayLists()
            .subscribe({ playListViewData ->
                view?.setPlayLists(playListViewData)
            }, {
                Timber.e(it)
                view?.onError(it)
            })
    }

    override fun createPlayList(name: String) {
        postRepository.createPlayList(name)
            .subscribe({ data ->
                view?.hideDialog()
                view?.playlistCreated(data)
            }, {
                Timber.e(it)
                view?.onError(it)
            })
    }

    override fun updatePostInDb(post: PostViewData) {
        compositeDisposable.add(
            postRepository.updatePost(post)
                .subscribe({
                    Timber.d("PostViewData updated in DB")
                }, {
                    Timber.e(it)
                    view?.onError(it)
                })
        )
    }

    override fun removeFromFavorite(post: PostViewData) {
        compositeDisposable.add(
            postRepository.removeFromFavorite(post)
                .subscribe {
                    view?.initNotFavoriteMenu()
                }
        )
    }

    override fun addToFavorite(post: PostViewData) {
        compositeDisposable.add(
            postRepository.addToFavorite(post)
                .subscribe {
                    view?.initFavoriteMenu()
                }
        )
    }

    /**
     * Success shows the post, marks it viewed, and may then show an extraction warning. The empty
     * instance means the post may not be opened.
     */
    override fun getPost(
        postId: Int,
        postType: String?,
        isLocal: Boolean
    ) {
        Timber.i("POST ID $postId $postType $isLocal")
        view?.showLoading()

        // Captured by the chain below; it is set only when media extraction failed and the plain
        // post was loaded instead.
        var extractionError = false

        compositeDisposable.add(
            isPostCanBeOpened(postId = postId)
                .flatMap { isPostCanBeOpened ->
                    when (isPostCanBeOpened) {
                        true -> postRepository.getPostWithExtractedMedia(
                            postId = postId,
                            postType = postType,
                            isLocal = isLocal
                        )

                        // emptyInstance is the sentinel that the subscriber compares against to
                        // show postUnavailable.
                        false -> Single.just(PostViewData.emptyInstance)
                    }
                }
                .onErrorResumeNext { throwable ->
                    if (isVideoExtractionError(throwable)) {
                        extractionError = true
                        postRepository.getPost(postId = postId, isLocal = isLocal)
                    } else {
                        Single.error(throwable)
                    }
                }
                .subscribe({
                    if (it == PostViewData.emptyInstance) {
                        view?.postUnavailable()
                    } else {
                        view?.setData(it)
                        view?.setSavedVideoSettings(it)
                        view?.checkIsPostHasSettings(post = it)
                        view?.hideLoading()

                        // Marks the post viewed only after its data reached the view.
                        setAsViewed(postId, it.postType)

                        onVideoExtractionError(extractionError)
                    }
                }, {
                    Timber.e(it)
                    view?.onError(it)
                    view?.hideLoading()
                }
                )
        )
    }

    /**
     * Looks the post up by link. The same open check maps a blocked post to emptyInstance. Any
     * error opens the link in the web instead of showing an error.
     */
    override fun loadPost(postLink: String, isLocal: Boolean) {
        view?.showLoading()
        compositeDisposable.add(
            postRepository.getPostByLink(postLink = postLink)
                .map { post ->
                    if (isPostCanBeOpened(postId = post.id).blockingGet()) {
                        post
                    } else {
                        PostViewData.emptyInstance
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == PostViewData.emptyInstance) {
                        view?.postUnavailable()
                    } else {
                        view?.setData(it)
                        view?.setSavedVideoSettings(it)
                        view?.hideLoading()
                    }
                }, {
                    Timber.e(it)
                    view?.openPostInWeb(postLink)
                    view?.hideLoading()
                })
        )
    }

    override fun onVideoExtractionError(extractionError: Boolean) {
        if (extractionError) {
            view?.onError(R.string.video_extraction_error)
        }
    }

    private fun isVideoExtractionError(throwable: Throwable): Boolean =
        throwable is VideoExtractionException

    /**
     * Fire-and-forget; the empty success handler ignores the result, and failures are only logged.
     */
    private fun setAsViewed(postId: Int, postType: String) {
        compositeDisposable.add(postRepository.setAsViewed(postId, postType)
            .subscribe({
            }, { Timber.e(it) })
        )
    }

    override fun getRecommendedPosts(post: PostViewData, postType: String) {
        compositeDisposable.add(
            postRepository.getRecommendedPosts(post.id, postType, 3)
                .subscribe({
                    view?.showRecommendedPosts(it)
                }, {
                    Timber.e(it)
                    view?.onError(it)
                })
        )
    }

    override fun setCastSession(session: CastSession?) {
        this.castSession = session
    }

    /**
     * Casting happens only when both a session and its remote media client exist. Any exception
     * while building or loading, such as a null category or media URL, is logged and recorded to
     * Crashlytics instead of being thrown.
     */
    override fun loadRemoteMedia(post: PostViewData, position: Int, autoPlay: Boolean) {
        castSession?.let { castSession ->
            castSession.remoteMediaClient?.let { remoteMediaClient ->
                try {
                    val mediaInfo = buildMediaInfo(post)
                    val builder = MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaInfo)
                        .setAutoplay(autoPlay)

                    val loadRequestData = builder.build()
                    remoteMediaClient.load(loadRequestData)
                } catch (e: Exception) {
                    Timber.e(e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * Podcasts are sent as a music track with audio/mpeg, and every other type as a movie with
     * video/mp4. The media URL serves as both content ID and content URL. The !! on category and
     * mediaParsedUrl throw when either is null.
     */
    override fun buildMediaInfo(post: PostViewData): MediaInfo {
        val mediaMetadata =
            MediaMetadata(if (post.typePost == PostType.PODCAST) MediaMetadata.MEDIA_TYPE_MUSIC_TRACK else MediaMetadata.MEDIA_TYPE_MOVIE)
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, post.category!!)
        mediaMetadata.putString(
            MediaMetadata.KEY_TITLE,
            Html.fromHtml(post.title).toString()
        )

        if (post.imageUrl != null) {
            mediaMetadata.addImage(WebImage(Uri.parse(post.imageUrl)))
        }

        val mimeType = if (post.typePost == PostType.PODCAST) "audio/mpeg" else "video/mp4"

        return MediaInfo.Builder(post.mediaParsedUrl!!)
            .setContentUrl(post.mediaParsedUrl!!)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(mimeType)
            .setMetadata(mediaMetadata)
            .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
            .build()
    }

    override fun isCastConnected(): Boolean {
        return castSession?.isConnected ?: false
    }

    /**
     * The index is saved before it is applied. Indices 0 to 7 map to the eight PlayBackSpeed
     * values, and any other index is saved but changes nothing on screen.
     */
    override fun onChangeVideoPlayBackSpeed(speedIndex: Int) {
        appData.saveVideoPlayBackSpeed(speedIndex)

        when (speedIndex) {
            0 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.FIRST_VALUE.value)
            1 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.SECOND_VALUE.value)
            2 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.THIRD_VALUE.value)
            3 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.FOURTH_VALUE.value)
            4 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.FIFTH_VALUE.value)
            5 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.SIXTH_VALUE.value)
            6 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.SEVENTH_VALUE.value)
            7 -> view?.changeVideoPlayBackSpeed(PlayBackSpeed.EIGHTH_VALUE.value)
        }
    }

    override fun onChangeVideoQuality(
        quality: String,
        autoPlay: Boolean
    ) {
        // Saving first makes the choice the default that getSelectedQualityIndex later reads.
        appData.saveDefaultVideoQuality(quality)
        changeVideoQuality(quality = quality, autoPlay = autoPlay)
    }

    /**
     * Mutates the post object held by the view in place. If no media entry matches, for example
     * because the list is empty, the current URL stays. continueVideoPlayback is called whenever
     * autoPlay is set, whether or not the URL changed.
     */
    override fun changeVideoQuality(
        quality: String,
        autoPlay: Boolean,
    ) {
        view?.getData()?.let { postViewData ->
            val mediaUrl: String? =
                view?.getData()?.mediaParsedInfo?.let {
                    getMatchQualityMediaUrl(
                        quality = quality,
                        mediaList = it
                    )
                }

            if (mediaUrl != null) {
                postViewData.mediaParsedUrl = mediaUrl
            }

            if (autoPlay) {
                view?.continueVideoPlayback()
            }
        }
    }

    override fun onChangeVideoSpeedClick() {
        view?.showVideoSpeedDialog()
    }

    override fun onChangeVideoQualityClick() {
        // Nulls from Quality.toArray become empty strings, so the dialog gets a non-null list.
        val qualities = Quality.toArray()

        val stringArray = qualities.map { it.orEmpty() }

        view?.showVideoQualityDialog(
            stringArray,
            getSelectedQualityIndex(stringArray, appData)
        )
    }

    /**
     * Stores the playback position and persists the post before switching quality, so playback can
     * resume there. The quality is saved and applied only after the update succeeds, and a failure
     * is only logged.
     */
    override fun onChangeQualityClick(
        currentPosition: Long,
        quality: String
    ) {
        view?.getData()?.let { postViewData ->
            postViewData.currentPosition = currentPosition

            postRepository.updatePost(postViewData)
                .subscribe({
                    onChangeVideoQuality(
                        quality = quality,
                        autoPlay = true
                    )
                }, {
                    Timber.e(it)
                })
        }
    }

    override fun showCreatePlaylistDialog() {
        view?.showCreateNewPlaylistDialog()
    }

    override fun downloadFile(selectedPost: PostViewData) {
        val mediaUrl = selectedPost.mediaParsedUrl
        view?.downloadPost(mediaUrl, selectedPost.title)
    }

    /**
     * For podcasts the audio URL is preferred, falling back to the parsed media URL when it is
     * null.
     */
    override fun downloadFile(selectedPost: PostViewData, isPodcast: Boolean) {
        val mediaUrl =
            if (isPodcast) selectedPost.audioUrl ?: selectedPost.mediaParsedUrl else selectedPost.mediaParsedUrl

        view?.downloadPost(mediaUrl, selectedPost.title)
    }

    /**
     * Runs the billing check on IO and handles the result on Main. A failure is shown the same way
     * as having no subscription.
     */
    override fun checkForSubscription() {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    billingUseCase.isSubscriptionActive()
                }
            }.onFailure { e ->
                Timber.e("Error during retriving subsription $e")

                view?.showHaveNotPurchasedSubscription()
            }
            .onSuccess { isSubscription ->
                if (isSubscription) {
                    view?.showHavePurchasedSubscription()
                } else {
                    view?.showHaveNotPurchasedSubscription()
                }
            }
        }
    }

    override fun onBillingError(message: String) {
        Timber.e(message)
    }

    /**
     * Empty: closing an ad triggers nothing here.
     */
    override fun onAdClosed() {

    }

    override fun takeView(view: PostContract.View) {
        this.view = view
    }

    override fun dropView() {
        // clear() rather than dispose(), and only the scope's children are cancelled, so both
        // accept new work after a later takeView.
        compositeDisposable.clear()
        viewModelScope.coroutineContext.cancelChildren()
        view = null
    }

    /**
     * In the prod flavor the repository decides whether the post is blocked; in other flavors
     * every post may be opened. The result is delivered on the main thread.
     */
    private fun isPostCanBeOpened(postId: Int): Single<Boolean> =
        rxSingle {
            val isBlockedByHuawei = if (Flavor.isProdFlavor()) {
                postRepository.isPostBlockedByGoogle(postId = postId)
            } else {
                false
            }

            !isBlockedByHuawei
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        // Returns the URL whose quality is nearest the requested one, or null when the quality
        // string or the list is empty. With "720" and qualities 360, 1080, 720 the differences are
        // 360, 360 and 0, so 720 wins. Because only a strictly smaller difference replaces the
        // match, the earlier entry wins a tie: with "480" and 360, 600 the result is 360. A
        // non-numeric quality makes parseInt throw NumberFormatException.
        fun getMatchQualityMediaUrl(
            quality: String,
            mediaList: List<MediaExtractionViewData>
        ): String? {
            if (quality.isNotEmpty() && mediaList.isNotEmpty()) {
                var matchMedia: MediaExtractionViewData = mediaList[0]
                var difference: Int = abs(mediaList[0].quality - Integer.parseInt(quality))

                for (index in 1 until mediaList.size) {
                    val newDifference: Int =
                        abs(mediaList[index].quality - Integer.parseInt(quality))

                    if (newDifference < difference) {
                        matchMedia = mediaList[index]
                        difference = newDifference
                    }
                }

                return matchMedia.url
            }

            return null
        }

        fun getSelectedQualityIndex(
            qualities: List<String>,
            appData: AppData
        ): Int {
            // The last index is the default when no quality is saved or the saved one is not in
            // the list. An empty list gives -1.
            var activeQualityPosition = qualities.size - 1

            if (appData.getDefaultVideoQuality().isNotEmpty()) {
                for (index in qualities.indices) {
                    // The first exact string match wins: with "360", "720", "1080" and a saved
                    // "720" the result is 1, and with nothing saved it is 2.
                    if (qualities[index] == appData.getDefaultVideoQuality()) {
                        activeQualityPosition = index
                        break
                    }
                }
            }

            return activeQualityPosition
        }
    }
}
