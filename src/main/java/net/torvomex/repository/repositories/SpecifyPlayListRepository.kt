/*
 * Converts playlist view data to and from storage entities. Removal goes through the local data
 * source, and updates write straight into the default Realm. Reads load a playlist by name, attach
 * its posts through PlayListRepository and return only its items. Results are delivered on the
 * Android main thread.
 */
package net.torvomex.repository.repositories

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.sources.specify_play_list.ISpecifyPlayListLocalDataSource
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData

class SpecifyPlayListRepository(
    private val local: ISpecifyPlayListLocalDataSource,
    private val playListRepository: PlayListRepository
) {

    fun removePlayListItem(item: PlayListItemViewData): Single<PlayListItemViewData> {
        return Single.just(item)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Wraps the one converted item in a new PlayList so the data source's removal call
                // can take it. This runs on the main thread after observeOn, and only once the
                // Single is subscribed.
                local.removePlayList(PlayList().apply { playListItems.add(it.toEntity()) })
            }
    }

    fun updatePlayList(it: PlayListItemViewData): Completable {
        return Completable
            .fromAction {
                val realm = Realm.getDefaultInstance()
                // Realm needs an open transaction before insertOrUpdate. An object with the same
                // primary key is overwritten; otherwise a new one is inserted.
                realm.beginTransaction()
                realm.insertOrUpdate(it.toEntity())
                realm.commitTransaction()
                realm.close()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPlayListItems(name: String): Single<List<PlayListItemViewData>> {
        // Converts the stored playlist to view data before posts are attached. The downstream step
        // then emits a new list of its items.
        return local.getPlayListByName(name)
            .map { playListRepository.attachPlayListPosts(it.toViewData()) }
            .flatMap { Single.just(it.playListItems.toList()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
