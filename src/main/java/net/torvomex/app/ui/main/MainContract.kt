/*
 * Declares both sides of the main screen's model-view-presenter pair. The presenter loads the
 * menu, turns menu entries into navigation items and picks the screen a tag leads to. The view
 * only renders those results and carries out navigation, browser opening and search worker starts
 * when the presenter asks. Presenter calls answer through View callbacks instead of return values,
 * except for getMenuCounters and the two converters.
 */
package net.torvomex.app.ui.main

import android.app.Activity
import android.os.Bundle
import io.reactivex.Single
import net.torvomex.app.ui.BasePresenter
import net.torvomex.app.ui.BaseView
import net.torvomex.viewdata.data.enums.DefaultMenuItemType
import net.torvomex.viewdata.data.models.common.MenuData
import net.torvomex.viewdata.data.models.common.NavItem
import net.torvomex.viewdata.data.models.menu.MenuViewData

interface MainContract {

    interface View : BaseView {

        val currentActivity: Activity

        fun initNavItems(menu: MenuData)

        fun showStartingDestination(savedInstanceState: Bundle?)

        fun navigateToListPosts(postType: String, taxonomy: String?, taxonomyId: String?)

        fun navigateToSinglePost(postType: String?, postId: String?, postInfo: Boolean)

        fun navigateToListTaxonomies(taxonomy: String?, title: String?)

        fun navigateToHome()

        fun openBrowser(url: String)

        fun navigateTo(tag: String)

        fun showImgTitle()

        fun showPlayListsMediaCount(playListsMediaCount: Int)

        fun showRequiredFragmentIfExists()

        /**
         * The presenter calls this each time a view is attached, and calls the immediate variant
         * below only when the local search store is reported empty.
         */
        fun startSearchDataWorker()

        fun startSearchDataWorkerImmediately()

    }

    interface Presenter : BasePresenter<View> {

        fun loadMenu()

        fun convertMenuItemToNavItem(menuItem: MenuViewData): NavItem

        fun convertMenuItemChildsToNavItems(childs: List<MenuViewData>): List<NavItem>

        fun navigateTo(tag: String)

        fun getMenuItem(id: String)

        fun showContent(item: MenuViewData)

        fun showDefaultScreen(menuItem: DefaultMenuItemType?)

        fun getPlayListsMediaCount()

        fun getMenuCounters(items: List<NavItem>): Single<MenuData>

        fun onRefreshContent()

    }
}
