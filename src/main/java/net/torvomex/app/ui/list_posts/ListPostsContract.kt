/*
 * Declares both sides of the post list screen: ListPostsFragment implements View, and the
 * presenter registered for it implements Presenter. The fragment calls Presenter on load, scroll,
 * pull-to-refresh and row menu choices, and View lists the calls the screen accepts back, from
 * page data and refresh state to the rating, changelog and playlist dialogs.
 */
package net.torvomex.app.ui.list_posts

import com.g00fy2.versioncompare.Version
import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.app.ui.post.interfaces.IDialogPresenter
import net.torvomex.viewdata.data.models.play_list.PlayListViewData
import net.torvomex.viewdata.data.models.post.PostViewData

/**
 * Home screen and every post list that the drawer opens.
 */
interface ListPostsContract {

    interface View : BaseView {

        fun setData(data: List<PostViewData?>)

        /**
         * isFirstPage replaces the shown list; later pages are appended.
         */
        fun addData(data: List<PostViewData>, isFirstPage: Boolean, pageIndex: Int)

        fun showEmptyDataLoaded(isEmpty: Boolean)

        fun showRemoteDataUpdating()

        fun hideRemoteDataUpdating()

        fun showSwipeRefreshLayout(show: Boolean)

        fun postDataUpdated()

        fun refreshMenuIfNeeded()

        fun onConnectionError()

        fun showSliderContent(posts: List<PostViewData>)

        fun showSliderIndicator(count: Int)

        fun openPost(isLocal: Boolean, postId: Int)

        fun showAskRatingDialog()

        fun showAskRatingOnPlayStoreDialog()

        fun showRatingCompetitionDialog()

        fun showChangelogDialog(changelog: String)

        fun showCreateNewPlaylistDialog()

        fun setPlayLists(playLists: List<PlayListViewData>)

        fun updateMenuPlayListCounter()

        fun postAddedToPlaylist()

        fun hideDialog()

        fun playlistCreated(playlist: PlayListViewData)

        fun initFavoriteMenu()

        fun initNotFavoriteMenu()

        fun downloadPost(url: String, name: String)
    }

    /**
     * Also an IDialogPresenter (playlists, favourites, download), so the playlist dialogs can use
     * it as their parent.
     */
    interface Presenter : BasePresenter<View>, IDialogPresenter {

        /**
         * The fragment calls this on every fresh load with forceLoading true, after resetting its
         * own paging to the first page.
         */
        fun getPostsList(postType: String, taxonomy: String?, taxonomyId: String?, forceLoading: Boolean)

        /**
         * The fragment calls this from postDataUpdated with forceLoading false, to read the stored
         * posts again.
         */
        fun getLocalPosts(postType: String, taxonomy: String?, taxonomyId: String?, forceLoading: Boolean)

        /**
         * The fragment passes its current page plus one, and addData stores the index it receives
         * as the new current page.
         */
        fun getRemotePosts(pageIndex: Int, postType: String, taxonomy: String?, taxonomyId: String?)

        /**
         * Asks for the posts updated since date and drops the deleted ones.
         */
        fun getLastUpdatedPosts(postType: String, taxonomy: String?, taxonomyId: String?, date: Long)

        fun openRateDialogIfNeeded()

        fun openChangelogDialogIfNeeded(currentVersion: Version)

        fun onRateButtonClick(rating: Int)

        fun onNoRateButtonClick()

        fun onRateLaterButtonClick()

        fun loadSlider(postType: String, taxonomyId: String?)

        /**
         * Takes only an id; View.openPost also carries whether the post is local.
         */
        fun openPost(postId: Int)

        /**
         * Blocks until the store answers.
         */
        fun isFavorite(postId: Int): Boolean

        /**
         * The fragment calls unbindView and dropView when its view is destroyed, and dispose only
         * when the fragment itself is destroyed.
         */
        fun unbindView()

        fun dispose()
    }
}
