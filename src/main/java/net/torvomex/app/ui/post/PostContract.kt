/*
 * Declares the contract between the post screen and its presenter. The presenter loads a post by
 * link or by id and type, fetches recommended posts, and handles subscription checks, ads,
 * Chromecast media and changes to video speed and quality. It answers through View methods such as
 * setData, startVideoPlayback, showVideoQualityDialog and postUnavailable. The view also exposes
 * its current data and its Activity, so the presenter can read that state back.
 */
package net.torvomex.app.ui.post

import android.app.Activity

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastSession

import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.app.ui.post.interfaces.IDialogPresenter
import net.torvomex.app.ui.post.interfaces.IPostActionView
import net.torvomex.viewdata.data.models.post.PostViewData

interface PostContract {

    interface View : BaseView, IPostActionView {

        fun getErrorMessage(
            e: Throwable?, pullToRefresh: Boolean
        ): String

        fun startVideoPlayback(url: String?)

        fun continueVideoPlayback()

        fun pauseVideoPlayback()

        fun saveCurrentPlaybackPosition()

        fun postUnavailable()

        fun setData(data: PostViewData?)

        fun getData(): PostViewData?

        fun showRecommendedPosts(posts: List<PostViewData>)

        fun showCover(url: String?)

        /**
         * Returns Unit? rather than Unit, which lets an implementation return the result of a safe
         * call directly.
         */
        fun loadData(pullToRefresh: Boolean): Unit?

        fun showSubscriptionDialog()

        fun invalidateOptionsMenu()

        fun openPostInWeb(link: String)

        fun openCommentsInWeb(link: String)

        fun showMediaSettingsDialog(post: PostViewData)

        fun initMediaSettingsDialog()

        fun changeVideoPlayBackSpeed(value: Float)

        fun setSavedVideoSettings(post: PostViewData)

        fun showVideoQualityDialog(items: List<String>, selected: Int)

        fun showVideoSpeedDialog()

        fun checkIsPostHasSettings(post: PostViewData)

        fun getCurrentActivity(): Activity

        fun onChromeCastConnected(session: CastSession?)
    }

    /**
     * Because it also extends IDialogPresenter, a presenter of this type can be assigned as the
     * parent of PlayListsDialogFragment.
     */
    interface Presenter : BasePresenter<View>, IDialogPresenter {

        fun loadPost(postLink: String, isLocal: Boolean)

        fun getPost(postId: Int, postType: String?, isLocal: Boolean)

        fun updatePostInDb(post: PostViewData)

        fun getRecommendedPosts(post: PostViewData, postType: String)

        fun checkForSubscription()

        fun onAdClosed()

        fun buildMediaInfo(post: PostViewData): MediaInfo

        fun loadRemoteMedia(post: PostViewData, position: Int, autoPlay: Boolean)

        fun setCastSession(session: CastSession?)

        fun isCastConnected(): Boolean

        /**
         * Receives an index, while View.changeVideoPlayBackSpeed takes the speed value itself, so
         * the implementation maps one to the other.
         */
        fun onChangeVideoPlayBackSpeed(speedIndex: Int)

        fun onChangeVideoQuality(quality: String, autoPlay: Boolean)

        fun onVideoExtractionError(extractionError: Boolean)

        fun onChangeVideoSpeedClick()

        fun onChangeVideoQualityClick()

        fun changeVideoQuality(quality: String, autoPlay: Boolean)

        fun onChangeQualityClick(currentPosition: Long, quality: String)

        fun downloadFile(selectedPost: PostViewData, isPodcast: Boolean)

    }
}
