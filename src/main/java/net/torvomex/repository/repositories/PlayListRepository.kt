/*
 * Manages playlists kept in local storage and delegates creation and per-post lookup to
 * PostRepository. getPlayLists converts each stored playlist and fills in the post of every item
 * through attachPlayListPosts before collecting them into one list. Each public Rx method runs on
 * the io scheduler and reports on the Android main thread.
 */
package net.torvomex.repository.repositories

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.play_list.IPlayListLocalDataSource
import net.torvomex.viewdata.data.models.play_list.PlayListViewData

class PlayListRepository(
    private val local: IPlayListLocalDataSource,
    private val postRepository: PostRepository
) {

    /**
     * The removal runs in doOnSuccess, and the same item is emitted back to the subscriber. A null
     * name makes the !! throw, which turns the Single into an error.
     */
    fun removePlayList(item: PlayListViewData): Single<PlayListViewData> {
        return Single.just(item)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { playListViewData ->
                local.removePlayList(playListViewData.name!!)
            }
    }

    fun getPlayLists(): Single<List<PlayListViewData>> {
        return local.getPlayLists()
            .flatMapObservable { Observable.fromIterable(it) }
            .map { it.toViewData() }
            .map { attachPlayListPosts(it) }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPlayListsMediaCount(): Single<Int> {
        return local.getPlayListsMediaCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Mutates the given playlist in place and returns it. For each item it blocks until
     * postRepository.getLocalPost yields the post; inside getPlayLists this happens on an io
     * thread. An item with a null id throws at the !!.
     */
    fun attachPlayListPosts(playList: PlayListViewData): PlayListViewData {
        playList.playListItems.forEach { media ->
            val postId = media.id!!
            media.post = postRepository.getLocalPost(postId).blockingGet()
        }
        return playList
    }

    fun createPlayList(name: String): Single<PlayListViewData> {
        return postRepository.createPlayList(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
