package net.torvomex.io_database.sources.menu

import io.reactivex.Single
import net.torvomex.io_database.models.menu.MenuItem

interface IMenuLocalDataSource {
    /**
     * The top-level items of the stored menu in the order saved; empty when none is stored.
     */
    fun getMenu(): Single<List<MenuItem>>
    /**
     * The item with this id at any depth; emits an error when there is none.
     */
    fun getMenuItem(id: String): Single<MenuItem>
    /**
     * Replaces the stored menu, its items at every depth included.
     */
    fun saveMenu(items: List<MenuItem>)
}
