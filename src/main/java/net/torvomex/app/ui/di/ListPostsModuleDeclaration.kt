package net.torvomex.app.ui.di

import net.torvomex.app.ui.list_posts.ListPostsContract
import net.torvomex.app.ui.list_posts.ListPostsFragment
import org.koin.core.module.Module

/**
 * Each list screen gets its own presenter, built by ListPostsPresenterDefinition.
 */
fun listPostsModuleDeclaration(module: Module) {
    module.factory { ListPostsFragment() }
    module.factory<ListPostsContract.Presenter> { parameters ->
        ListPostsPresenterDefinition().invoke(this, parameters) as ListPostsContract.Presenter
    }
}
