/*
 * Reads one playlist by name and deletes a playlist's entries from Realm. removePlayList looks up
 * each item of the playlist it is given by its key among the stored PlayListItem rows, so the
 * argument can be a detached copy, such as the one getPlayListByName returns.
 */
package net.torvomex.io_database.sources.specify_play_list

import io.reactivex.Single
import io.realm.Realm
import io.realm.kotlin.where
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.models.playlist.PlayListItem

class SpecifyPlayListLocalDataSource : ISpecifyPlayListLocalDataSource {

    override fun getPlayListByName(name: String): Single<PlayList> {
        val realm = Realm.getDefaultInstance()
        val playList: PlayList? = realm.where<PlayList>()
            .equalTo("name", name)
            .findFirst()
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        return if (playList != null) Single.just(playList) else Single.error(NoSuchElementException(name))
    }

    override fun removePlayList(playList: PlayList) {
        val realm = Realm.getDefaultInstance()
        // Only PlayListItem rows are deleted here. A key with no stored row is skipped, and every
        // deletion commits in one transaction.
        realm.executeTransaction { transactionRealm ->
            playList.playListItems.forEach { item ->
                transactionRealm.where<PlayListItem>()
                    .equalTo("key", item.key)
                    .findFirst()
                    ?.deleteFromRealm()
            }
        }
        realm.close()
    }
}
