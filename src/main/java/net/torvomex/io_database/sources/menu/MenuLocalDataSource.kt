/*
 * Keeps the app menu in Realm as one Menu row whose items list holds the top-level MenuItem rows.
 * getMenuItem queries every stored MenuItem row, not only that top-level list.
 */
package net.torvomex.io_database.sources.menu

import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.where
import net.torvomex.io_database.models.menu.Menu
import net.torvomex.io_database.models.menu.MenuItem

class MenuLocalDataSource : IMenuLocalDataSource {

    override fun getMenu(): Single<List<MenuItem>> {
        val realm = Realm.getDefaultInstance()
        // Only the first Menu row is read. Its items list is copied out before the Realm closes,
        // and the result is an empty list when no Menu row exists.
        val items: List<MenuItem> = realm.where<Menu>()
            .findFirst()
            ?.let { realm.copyFromRealm(it.items) }
            ?: emptyList()
        realm.close()
        return Single.just(items)
    }

    override fun getMenuItem(id: String): Single<MenuItem> {
        val realm = Realm.getDefaultInstance()
        val item: MenuItem? = realm.where<MenuItem>()
            .equalTo("id", id)
            .findFirst()
            ?.let { realm.copyFromRealm(it) }
        realm.close()
        // A missing id becomes a NoSuchElementException that carries the id as its message. It
        // reaches subscribers as an error and is not thrown here.
        return if (item != null) Single.just(item) else Single.error(NoSuchElementException(id))
    }

    override fun saveMenu(items: List<MenuItem>) {
        val realm = Realm.getDefaultInstance()
        // The delete and the insert share one transaction, so they commit together.
        realm.executeTransaction { transactionRealm ->
            // Items dropped from the menu would otherwise stay reachable through getMenuItem.
            transactionRealm.where<MenuItem>().findAll().deleteAllFromRealm()
            transactionRealm.insertOrUpdate(Menu().apply { this.items = RealmList<MenuItem>().apply { addAll(items) } })
        }
        realm.close()
    }
}
