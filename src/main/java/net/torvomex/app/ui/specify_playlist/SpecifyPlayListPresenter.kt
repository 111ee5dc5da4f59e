/*
 * Presents a named playlist: it loads the items through the playlist repository, adds extracted
 * media URLs to non-podcast items from the post repository, and passes the list to the attached
 * view sorted by added time. Playback speed and quality choices are saved in AppData and then
 * applied to the view. A quality change rewrites each item's mediaParsedUrl from its
 * mediaParsedInfo. The view is held between takeView and dropView, and every callback reaches it
 * null-safely, so results that arrive after dropView go nowhere.
 */
package net.torvomex.app.ui.specify_playlist

import io.reactivex.Observable
import net.torvomex.app.data.AppData
import net.torvomex.app.ui.post.PostPresenter
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.repository.repositories.SpecifyPlayListRepository
import net.torvomex.viewdata.data.enums.PlayBackSpeed
import net.torvomex.viewdata.data.enums.PostType
import net.torvomex.viewdata.data.enums.Quality
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class SpecifyPlayListPresenter(
    private val specifyPlayListRepository: SpecifyPlayListRepository,
    private val postRepository: PostRepository
) : SpecifyPlayListContract.Presenter, KoinComponent {

    /**
     * Injected lazily through Koin; it stores the saved playback speed and default video quality
     * that the dialogs and handlers below read and write.
     */
    private val appData: AppData by inject()

    var view: SpecifyPlayListContract.View? = null


    override fun removePlayListItem(item: PlayListItemViewData) {
        // On success the view removes the item the repository emits, not necessarily the argument,
        // and then refreshes its menu playlist counter.
        specifyPlayListRepository.removePlayListItem(item).subscribe({ data ->
            view?.removePlayList(data)
            view?.updateMenuPlayListCounter()
        }, {
            Timber.e(it)
            view?.onError(it)
        })
    }

    override fun loadPlayListItems(name: String) {
        view?.showLoading()

        // The single list is split into one emission per item so each can be enriched on its own;
        // flatMap can interleave results out of order, which is why the items are sorted by added
        // before reaching the view.
        specifyPlayListRepository.getPlayListItems(name)
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMap { playlistItem ->
                if (playlistItem.post?.type == PostType.PODCAST.name) {
                    Observable.just(playlistItem)
                } else {
                    // Needs a non-null id; the URL and info are copied onto the playlist item only
                    // when extraction produced a URL.
                    postRepository.getPostWithExtractedMedia(playlistItem.id!!, null, true)
                        .toObservable()
                        .map { post ->
                            if ( post.mediaParsedUrl != null ){
                                playlistItem.post?.mediaParsedUrl = post.mediaParsedUrl
                                playlistItem.post?.mediaParsedInfo = post.mediaParsedInfo
                            }
                            playlistItem
                        }
                        .onErrorReturn {
                            // A failed extraction keeps the original item, so one bad post does
                            // not fail the whole load.
                            playlistItem
                        }
                }
            }
            .toSortedList { data1, data2 -> data1.added.compareTo(data2.added) }
            .subscribe({ list ->
                view?.setData(list)
                // Settings and the menu are applied only after setData, so they act on the loaded
                // list.
                view?.applyPlayBackSettings()
                view?.invalidateOptionsMenu()
                view?.hideLoading()
            }, {
                Timber.e(it)
                view?.onError(it)
                view?.hideLoading()
            }
            )
    }

    /**
     * Mutates item in place; the success callback does nothing, so the caller sees the new URL
     * only through the shared item object.
     */
    override fun getMediaUrl(item: PlayListItemViewData) {
        postRepository.getPostWithExtractedMedia(item.id!!, null, true)
            .map { post ->
                if ( post.mediaParsedUrl != null ){
                    item.post?.mediaParsedUrl = post.mediaParsedUrl
                }
                item
            }
            .subscribe({

            },{
                Timber.e(it)
                view?.onError(it)
            })
    }

    override fun onChangeVideoSpeedClick() {
        view?.showVideoSpeedDialog()
    }

    override fun onChangeVideoQualityClick() {
        val string = Quality.toArray()
        // Null quality names become empty strings, so the dialog list and the selected index stay
        // aligned.
        val qualityList = ArrayList<String>(string.map { it ?: "" })
        view?.showVideoQualityDialog(qualityList, PostPresenter.getSelectedQualityIndex(qualityList, appData))
    }

    override fun onChangeVideoPlayBackSpeed(index: Int) {

        appData.saveVideoPlayBackSpeed(index)

        // Indices 0 to 7 map to the eight speeds in order, for example 2 gives THIRD_VALUE; any
        // other index is saved but not applied.
        when (index) {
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

    override fun onChangeQualityClick(currentPosition: Long, quality: String) {
       // The current position is persisted first, and the quality switch with autoPlay runs only
       // after that update succeeds; on failure the error is only logged.
       view?.getCurrentItem()?.let {
           it.post?.currentPosition = currentPosition
           specifyPlayListRepository
               .updatePlayList(it)
               .subscribe({
                   onChangeVideoQuality(quality, true)
               }, {error ->
                   Timber.e(error)
               })
       }
    }

    override fun onChangeVideoQuality(quality: String, autoPlay: Boolean) {
        appData.saveDefaultVideoQuality(quality)
        changePlayListQuality(quality, autoPlay)
    }

    override fun changePlayListQuality(quality: String, autoPlay: Boolean) {
        view?.let {
            val data = it.getData() ?: return
            // Items with no mediaParsedInfo, or with no URL matching the quality, keep their
            // existing URL.
            data.forEach { item ->
                item.post?.mediaParsedInfo?.let { info ->
                    PostPresenter.getMatchQualityMediaUrl(quality, info)
                }?.also {
                    item.post?.mediaParsedUrl = it
                }
            }
            it.refreshPlayListItems()
            if ( autoPlay ) {
                // Playback resumes only when autoPlay is set and the view has a current item.
                if ( it.getCurrentItem() != null ) {
                    it.continueVideoPlayback()
                }
            }
        }
    }

    override fun takeView(view: SpecifyPlayListContract.View) {
        this.view = view
    }

    override fun dropView() {
        view = null
    }
}
