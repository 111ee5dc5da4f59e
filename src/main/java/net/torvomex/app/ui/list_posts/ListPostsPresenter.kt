/*
 * Shows a list of posts: cached posts are loaded first, then, on request, page one is fetched from
 * the network, and the slider posts are loaded after each successful list result. Results go to
 * whichever view takeView attached; calls use the nullable view reference, so after dropView most
 * callbacks do nothing. Subscriptions from loadSlider, openPost and the favorite methods go into
 * one CompositeDisposable that unbindView clears and dispose replaces. It also decides when to
 * show the rating and changelog dialogs from timestamps and versions stored in AppData, and checks
 * the subscription on a coroutine.
 */
package net.torvomex.app.ui.list_posts

import com.g00fy2.versioncompare.Version

import io.reactivex.disposables.CompositeDisposable

import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.app.utils.getDifferenceBetweenDates
import net.torvomex.app.utils.services.ConnectivityService
import net.torvomex.repository.repositories.ListPostsRepository
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Repositories come in through the constructor, while AppData, ConnectivityService and
 * BillingUseCase are resolved lazily from Koin on first access.
 */
class ListPostsPresenter(private val listPostsRepository: ListPostsRepository, private val postRepository: PostRepository): ListPostsContract.Presenter, KoinComponent{

    companion object{
        const val FIRST_PAGE_INDEX = 1
        /**
         * Both thresholds are compared with getDifferenceBetweenDates results in
         * isShowRatingDialog: this one counts from a "later" click, the next one from the first
         * recorded launch.
         */
        const val DAYS_COUNT_BEFORE_SHOW_RATING_DIALOG_AGAIN = 7
        const val DAYS_COUNT_BEFORE_FIRST_SHOW_RATING_DIALOG = 7
    }

    var view: ListPostsContract.View? = null

    /**
     * Kept as var because dispose() swaps in a new instance; a disposed CompositeDisposable would
     * dispose anything added to it afterwards.
     */
    private var compositeDisposable = CompositeDisposable()

    private val appData: AppData by inject()

    private val connectivityService: ConnectivityService by inject()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and Dispatchers.Main makes
     * the view calls in havePurchasedSubscription run on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    internal val billingUseCase: BillingUseCase by inject()

    override fun getPostsList(postType: String, taxonomy: String?, taxonomyId: String?, forceLoading: Boolean) {
        getLocalPosts(postType, taxonomy, taxonomyId, forceLoading)
    }

    override fun getLocalPosts(
        postType: String,
        taxonomy: String?,
        taxonomyId: String?,
        forceLoading: Boolean
    ) {
        // doAfterSuccess runs after the subscriber's success callback, so the cached list reaches
        // setData before the remote refresh starts. With forceLoading, loadSlider therefore runs
        // twice: once after the cached list and again after the remote page.
        listPostsRepository.getLocalPosts(postType,taxonomyId)
                .doAfterSuccess {
                    if (forceLoading) {
                        view?.showRemoteDataUpdating()
                        getRemotePosts(FIRST_PAGE_INDEX, postType, taxonomy, taxonomyId)
                    }
                 }
                .map {
                     it
                }
                 .subscribe({onSuccess ->
                     view?.hideLoading()
                     view?.refreshMenuIfNeeded()
                     view?.setData(onSuccess)
                     loadSlider(postType, taxonomyId)
                 },
                    { onError ->
                        Timber.e("onError $onError")
                        view?.hideLoading()
                        view?.onError(R.string.error)
                    })
    }

    override fun getRemotePosts(pageIndex: Int, postType: String, taxonomy: String?, taxonomyId: String?) {

        // Token and role are read from AppData at each call, so a login change applies to the next
        // page request.
        listPostsRepository.getRemotePosts(pageIndex,postType,taxonomy,taxonomyId, appData.getAuthorizationToken(), appData.getAuthorizationRole())
                .doFinally {
                    view?.hideLoading()
                    view?.hideRemoteDataUpdating()
                }
                .subscribe(
                        {list ->
                            view?.refreshMenuIfNeeded()
                            // The flag is true only for page FIRST_PAGE_INDEX (1); page 3, for
                            // example, passes false together with 3.
                            view?.addData(list,pageIndex==FIRST_PAGE_INDEX,pageIndex)
                            // The empty state is requested only when the first page is null or
                            // empty; an empty later page passes false.
                            view?.showEmptyDataLoaded(list.isNullOrEmpty() && pageIndex == FIRST_PAGE_INDEX)
                            loadSlider(postType, taxonomyId)
                        },
                        {
                            Timber.e(it)
                            view?.onError(it)

                            // A connection error is reported on top of the generic onError, and
                            // only when the device is offline.
                            if (!connectivityService.isInternetOn()) {
                                view?.onConnectionError()
                            }
                        }
                )
    }

    override fun getLastUpdatedPosts(
        postType: String,
        taxonomy: String?,
        taxonomyId: String?,
        date: Long
    ) {
        view?.showSwipeRefreshLayout(true)
        // A null taxonomyId becomes 0, while a non-numeric one throws NumberFormatException here,
        // before any subscription exists.
        listPostsRepository.getUpdatedPosts(date,taxonomyId?.toInt() ?: 0, appData.getAuthorizationToken(), appData.getAuthorizationRole())
                .subscribe(
                        { list ->
                            view?.postDataUpdated()
                        },
                        {
                            Timber.e(it)
                            view?.showSwipeRefreshLayout(false)
                            view?.onError(it)
                        })
    }


    override fun openRateDialogIfNeeded() {

        /* If true, then application is opened first time */
        if (appData.getFirstUserLoginDate() == 0L) {
            // Stored only once, so the first-show countdown always runs from the first launch.
            appData.saveFirstUserLoginDate(System.currentTimeMillis())
        }

        val showRating = isShowRatingDialog()
        if (showRating) {
            // Clearing both values before showing means that if the dialog closes without any
            // button, the first-time branch is true again and the later branch is off, so the
            // dialog returns on the next call.
            appData.saveUserRateDone(false)
            appData.saveUserRateAppLaterDate(0L)
            view?.showAskRatingDialog()
        }
    }

    override fun openChangelogDialogIfNeeded(currentVersion: Version) {
        val changelog = appData.getChangelog()
        // Saving the version before showing limits the dialog to once per version: with "1.2.0"
        // stored and "1.3.0" running it shows and stores "1.3.0"; the next call compares equal
        // versions and skips.
        if (changelog.isNotEmpty()
                && currentVersion.isHigherThan(Version(appData.getLastUpdateAppVersion()))) {
            appData.saveLastUpdateAppVersion(currentVersion.originalString)
            view?.showChangelogDialog(changelog)
        }
    }

    override fun onRateButtonClick(rating: Int) {
        appData.saveUserRateDone(true)
        // Ratings of 4 and above lead to the store prompt, and anything lower leads to the
        // competition dialog.
        if (rating >= 4) {
            view?.showAskRatingOnPlayStoreDialog()
        } else {
            view?.showRatingCompetitionDialog()
        }
    }

    override fun onNoRateButtonClick() {
        appData.saveUserRateDone(true)

        /* Save 0 to disable all other rate dialog show requests */
        appData.saveUserRateAppLaterDate(0L)
    }

    override fun onRateLaterButtonClick() {
        appData.saveUserRateDone(true)

        /* Save current timestamp to determine when to show rate dialog again */
        appData.saveUserRateAppLaterDate(System.currentTimeMillis())
    }

    private fun isShowRatingDialog(): Boolean {

        // Traced: after "No", done is true and the later date is 0, so both branches stay false
        // from then on. After "Later", only the second branch can fire, once seven units have
        // passed since the click.
        val showRatingDilaogFirstTime = !appData.getUserRateDone()
                && getDifferenceBetweenDates(appData.getFirstUserLoginDate(), System.currentTimeMillis()) >= DAYS_COUNT_BEFORE_FIRST_SHOW_RATING_DIALOG

        val showRatingDilaogNextTime = appData.getUserRateAppLaterDate() != 0L
                && getDifferenceBetweenDates(appData.getUserRateAppLaterDate(), System.currentTimeMillis()) >= DAYS_COUNT_BEFORE_SHOW_RATING_DIALOG_AGAIN

        return showRatingDilaogFirstTime || showRatingDilaogNextTime
    }


    override fun loadSlider(postType: String,taxonomyId: String?) {
                // The disposable is tracked so that unbindView or dispose stops a slider request
                // that is still running.
                val disp = listPostsRepository.getSliderPosts(postType,taxonomyId)
                .subscribe(
                        {
                            view?.showSliderContent(it)
                            view?.showSliderIndicator(it.size)
                        },
                        {
                                view?.onError(it)
                        }
                )

        compositeDisposable.add(disp)
    }

    override fun openPost(postId: Int) {
        val disp = listPostsRepository.isPostExist(postId)
            .subscribe { onSuccess, _ ->
                val isFinished = onSuccess.first
                val postIdExist = onSuccess.second
                view?.openPost(postIdExist, isFinished)
            }

        compositeDisposable.add(disp)
    }

    override fun showCreatePlaylistDialog() {
        view?.showCreateNewPlaylistDialog()
    }

    override fun getPlayLists() {
        postRepository.getPlayLists().subscribe({ data ->
            view?.setPlayLists(data)
        }, {
            Timber.e(it)
            view?.onError(it)
        })
    }

    override fun addInPlayList(playList: PlayListViewData, post: PostViewData) {
        postRepository.addToPlayList(playList,post).subscribe({
            view?.updateMenuPlayListCounter()
            view?.postAddedToPlaylist()
        }, {
            Timber.e(it)
            view?.onError(it)
        })
    }

    override fun createPlayList(name: String) {
        postRepository.createPlayList(name).subscribe({ data ->
            view?.hideDialog()
            view!!.playlistCreated(data)
        }, {
            Timber.e(it)
            view?.onError(it)
        })
    }

    override fun isFavorite(postId: Int): Boolean {
       // blockingGet blocks the calling thread until the Single emits, then returns the second
       // value of the pair.
       return listPostsRepository.isPostExist(postId).blockingGet().second
    }

    override fun addToFavorite(post: PostViewData) {
        val disp = postRepository.addToFavorite(post)
            .subscribe {
                view?.initFavoriteMenu()
            }
        compositeDisposable.add(disp)
    }

    override fun removeFromFavorite(post: PostViewData) {
        val disp = postRepository.removeFromFavorite(post)
            .subscribe {
                view?.initNotFavoriteMenu()
            }
        compositeDisposable.add(disp)
    }

    override fun unbindView() {
        // clear disposes the current subscriptions but leaves the container usable for later adds,
        // unlike dispose.
        compositeDisposable.clear()
    }

    override fun downloadFile(selectedPost: PostViewData) {
        // This takes the first media item and throws if there is none, or if its url or the post
        // name is null.
        view?.downloadPost(selectedPost.mediaData.first().url!!, selectedPost.postName!!)
    }

    override fun dispose() {
        // Replacing the disposed container lets the presenter subscribe again after dispose.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            compositeDisposable = CompositeDisposable()
        }
    }

    override fun takeView(view: ListPostsContract.View) {
        this.view = view
    }

    override fun dropView() {
        // From here on, the safe calls on view turn late callbacks into no-ops.
        view = null
    }

    override fun havePurchasedSubscription() {
        // The check runs on IO and the result is handled back on Main; any thrown failure is shown
        // as not purchased.
        coroutineScope.launch {
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    billingUseCase.isSubscriptionActive()
                }
            }
                .onSuccess { subsription ->
                    view?.let {
                        if (subsription) it.showHavePurchasedSubscription() else it.showHaveNotPurchasedSubscription()
                    }
                }
                .onFailure {
                    Timber.e("Error during retriving subsription $it")
                    view?.showHaveNotPurchasedSubscription()
                }
        }
    }
}
