/*
 * Reads and deletes playlists in the default Realm. Reads copy results out before close() and
 * return completed Singles, while removePlayList runs inside a transaction.
 */
package net.torvomex.io_database.sources.play_list

import io.reactivex.Single
import io.realm.Realm
import net.torvomex.io_database.models.playlist.PlayList
import net.torvomex.io_database.models.playlist.PlayListItem

class PlayListLocalDataSource : IPlayListLocalDataSource {

    override fun removePlayList(name: String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()

        // A name with no match gives null and a no-op, and only the first of duplicate names is
        // removed.
        val item = realm.where(PlayList::class.java).equalTo("name", name).findFirst()

        item?.let {
            // Items are deleted before their parent, since deleting the parent alone leaves them
            // stored.
            it.playListItems.deleteAllFromRealm()
            it.deleteFromRealm()
        }

        realm.commitTransaction()

        realm.close()
    }

    override fun getPlayLists(): Single<List<PlayList>> {
        val realm = Realm.getDefaultInstance()

        val results = realm.where(PlayList::class.java)
            .findAll()

        val playLists: List<PlayList> = realm.copyFromRealm(results.toList())

        realm.close()

        return Single.just(playLists)
    }

    override fun getPlayListsMediaCount(): Single<Int> {
        val realm = Realm.getDefaultInstance()

        val results = realm.where(PlayListItem::class.java)
            .findAll()

        // Counts every PlayListItem in the Realm, not per playlist.
        val items: List<PlayListItem> = realm.copyFromRealm(results.toList())

        realm.close()

        return Single.just(items.size)
    }
}
