package net.torvomex.repository.repositories

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.menu.IMenuLocalDataSource
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.converters.toViewData
import net.torvomex.viewdata.data.models.menu.MenuViewData

/**
 * The drawer menu. The server's menu (from the init data) is stored, and the stored copy is what
 * callers get; results arrive on the main thread.
 */
class MenuRepository(
    private val local: IMenuLocalDataSource,
    private val mainApi: MainApi
) {

    /**
     * The menu is fetched from the server when forceRefresh is set or nothing is stored yet.
     * A failed fetch falls back to the stored menu when there is one, and fails otherwise.
     */
    fun getMenu(forceRefresh: Boolean): Single<List<MenuViewData>> {
        return local.getMenu()
            .flatMap { stored ->
                if (forceRefresh || stored.isEmpty()) {
                    getRemoteMenu().onErrorResumeNext { e: Throwable ->
                        if (stored.isEmpty()) Single.error(e) else Single.just(stored)
                    }
                } else {
                    Single.just(stored)
                }
            }
            .map { items -> items.map { it.toViewData() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The stored item with this id at any depth; fails when there is none.
     */
    fun getMenuItem(id: String): Single<MenuViewData> {
        return local.getMenuItem(id)
            .map { it.toViewData() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Stores the server's menu in its order, then reads it back from the store.
     */
    private fun getRemoteMenu() =
        mainApi.getInitData()
            .map { response -> response.menu.orEmpty().map { it.toViewData() } }
            .flatMap { menu ->
                local.saveMenu(menu.map { it.toEntity() })
                local.getMenu()
            }
}
