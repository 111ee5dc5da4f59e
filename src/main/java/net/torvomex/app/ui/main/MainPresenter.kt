/*
 * Drives the main screen: builds the navigation menu from the menu repository plus the playlist
 * media count, routes tags to screens, and checks search data and subscription state in the
 * background. Menu data arrives as Rx Singles that are subscribed here. The search and billing
 * checks run as coroutines on a main-thread scope and move to the IO dispatcher for the lookup.
 * Every result goes through the nullable view field, so a result that finishes after dropView, or
 * before takeView, is dropped without notice.
 */
package net.torvomex.app.ui.main

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.torvomex.app.data.AppData
import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.app.utils.getDifferenceBetweenTimeInHours
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.repository.repositories.MenuRepository
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.viewdata.data.enums.ContentType
import net.torvomex.viewdata.data.enums.DefaultMenuItemType
import net.torvomex.viewdata.data.models.common.MenuData
import net.torvomex.viewdata.data.models.common.NavItem
import net.torvomex.viewdata.data.models.menu.MenuViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class MainPresenter(
    private val menuRepository: MenuRepository,
    private val playListRepository: PlayListRepository,
    private val searchLocalDataSource: ISearchLocalDataSource
) : MainContract.Presenter, KoinComponent {

    var view: MainContract.View? = null
    private val appData: AppData by inject()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later checks can still
     * launch, and results resume on the main thread where the view is touched.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val billingUseCase: BillingUseCase by inject()

    companion object {
        // Menu age in hours at or above which the menu is fetched with a forced refresh.
        const val HOURS_COUNT_BEFORE_MENU_UPDATE = 3
    }

    init {
        checkSearchWorker()
    }

    override fun loadMenu() {
        // Example: if the helper reports 4 hours since the stored time, then 4 >= 3 forces a
        // refresh. The new time is saved before the request runs, so even a failed fetch delays
        // the next forced refresh by the threshold.
        val forceRefresh =
            getDifferenceBetweenTimeInHours(
                appData.lastUpdateMenuTime,
                System.currentTimeMillis()
            ) >= HOURS_COUNT_BEFORE_MENU_UPDATE
        if (forceRefresh) {
            appData.saveLastUpdateMenuTime(System.currentTimeMillis())
        }
        // Splits the menu list into single items, converts each one, collects them back into a
        // list and then attaches the playlist count. Any error along this chain is only logged,
        // and the view receives nothing.
        menuRepository.getMenu(forceRefresh)
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMap { menuItem ->
                Observable.just(convertMenuItemToNavItem(menuItem))
            }
            .toList()
            .flatMap {
                getMenuCounters(it)
            }
            .subscribe({ menuData ->
                view?.initNavItems(menuData)
            }, { e ->
                Timber.e(e)
            })
    }

    /**
     * Zips the items that are already built with the playlist count, so a failed count fails the
     * whole result and no MenuData is emitted.
     */
    override fun getMenuCounters(items: List<NavItem>): Single<MenuData> {
        return Single.zip(
            Single.just(items),
            playListRepository.getPlayListsMediaCount(),
            BiFunction
            { navItems, playListsMediaCount ->
                MenuData(
                    navItems,
                    playListsMediaCount
                )
            }
        )
    }

    override fun getPlayListsMediaCount() {
        playListRepository.getPlayListsMediaCount().subscribe({ count ->
            view?.showPlayListsMediaCount(count)
        }, {
            Timber.e(it)
        })
    }

    /**
     * A null childs list gives a null child count and null children, while an empty list gives 0
     * and an empty list. Nested levels go through the recursive helper below.
     */
    override fun convertMenuItemToNavItem(menuItem: MenuViewData): NavItem =
        NavItem(
            menuItem.id,
            menuItem.title,
            null,
            0,
            menuItem.icon,
            menuItem.childs?.size,
            ContentType.from(menuItem.contentType),
            menuItem.childs?.run { convertMenuItemChildsToNavItems(this) }
        )

    /**
     * Recurses once per nesting level and maps the same fields as the top-level conversion, so
     * depth is limited only by the data.
     */
    override fun convertMenuItemChildsToNavItems(childs: List<MenuViewData>): List<NavItem> =
        childs.map {
            NavItem(
                it.id,
                it.title,
                null,
                0,
                it.icon,
                it.childs?.size,
                ContentType.from(it.contentType),
                it.childs?.run { convertMenuItemChildsToNavItems(this) }
            )
        }

    /**
     * A tag is either a known default item name, handled here directly, or a menu item id that
     * must first be looked up in the repository.
     */
    override fun navigateTo(tag: String) {
        if (DefaultMenuItemType.contains(tag)) {
            showDefaultScreen(DefaultMenuItemType.from(tag))
        } else {
            getMenuItem(tag)
        }
    }

    override fun getMenuItem(id: String) {
        // The fetched item can itself carry a default item key, and then it is routed like a
        // default tag instead of by its content type.
        menuRepository.getMenuItem(id).subscribe({ menuViewData ->
            when {
                DefaultMenuItemType.contains(menuViewData.menuItemKey) -> showDefaultScreen(
                    DefaultMenuItemType.from(
                        menuViewData.menuItemKey
                    )
                )
                else -> showContent(menuViewData)
            }
        }, {
            Timber.e(it)
        })
    }

    override fun showContent(item: MenuViewData) {
        // Content types with no branch of their own are only logged.
        when (ContentType.from(item.contentType)) {
            ContentType.LIST_POSTS -> {
                view?.run {
                    showImgTitle()
                    // navigateToListPosts takes a non-null post type, so a missing one is passed
                    // as an empty string.
                    navigateToListPosts(item.postType ?: "", item.taxonomy, item.taxonomyId)
                }
            }
            ContentType.SINGLE_POST -> view?.navigateToSinglePost(
                item.postType,
                item.postId,
                false
            )
            ContentType.LIST_TAXONOMIES -> view?.navigateToListTaxonomies(
                item.taxonomy,
                item.title
            )
            // A missing url falls back to a fixed address.
            ContentType.URL -> view?.openBrowser(item.url ?: "https://media.example")
            else -> Timber.e("Nav Menu Click Error ContentType ${item.contentType}")
        }
    }

    override fun showDefaultScreen(menuItem: DefaultMenuItemType?) {
        when (menuItem) {
            // Only the home item has a screen; any other default type, or null, does nothing.
            DefaultMenuItemType.MENU_ITEM_HOME -> view?.navigateToHome()
            else -> {}
        }
    }

    override fun takeView(view: MainContract.View) {
        this.view = view
        // Attaching a view always schedules the regular search data worker.
        view?.startSearchDataWorker()
    }

    override fun dropView() {
        this.view = null
    }

    override fun onRefreshContent() {}

    override fun havePurchasedSubscription() {
        coroutineScope.launch {
            // A thrown billing error is caught and shown as no subscription, the same as an
            // inactive one.
            val subscriptionResult =
                runCatching { withContext(Dispatchers.IO) { billingUseCase.isSubscriptionActive() } }
            subscriptionResult.onFailure {
                Timber.e("Error during retriving subsription $it")
                view?.showHaveNotPurchasedSubscription()
            }
            subscriptionResult.onSuccess { isSubscribe ->
                if (isSubscribe) view?.showHavePurchasedSubscription()
                else if (!isSubscribe) view?.showHaveNotPurchasedSubscription()
            }
        }
    }

    /**
     * This runs from init, before any takeView call. The immediate worker start only reaches a
     * view if one has been attached by the time the IO check returns.
     */
    private fun checkSearchWorker() = coroutineScope.launch {
        val isNeededResult =
            runCatching { withContext(Dispatchers.IO) { searchLocalDataSource.isEmpty() } }
        if (isNeededResult.isSuccess) {
            // An empty store means search data is needed. A failed check or a null result skips
            // the start.
            val isNeeded = isNeededResult.getOrNull() ?: return@launch
            if (isNeeded)
                view?.startSearchDataWorkerImmediately()
        }
    }

}
