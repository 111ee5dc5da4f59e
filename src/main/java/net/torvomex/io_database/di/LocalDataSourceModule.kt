/*
 * Registers a Koin module that provides each local data source as one shared instance, looked up
 * by its interface. Koin builds each instance through its constructor and fills every parameter
 * from other definitions, so those dependencies must be loaded too.
 */
package net.torvomex.io_database.di

import net.torvomex.io_database.sources.favorite.FavoriteLocalDataSource
import net.torvomex.io_database.sources.favorite.IFavoriteLocalDataSource
import net.torvomex.io_database.sources.list_posts.IListPostsLocalDataSource
import net.torvomex.io_database.sources.list_posts.ListPostsLocalDataSource
import net.torvomex.io_database.sources.menu.IMenuLocalDataSource
import net.torvomex.io_database.sources.menu.MenuLocalDataSource
import net.torvomex.io_database.sources.play_list.IPlayListLocalDataSource
import net.torvomex.io_database.sources.play_list.PlayListLocalDataSource
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_database.sources.post.PostLocalDataSource
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.io_database.sources.search.SearchLocalDataSource
import net.torvomex.io_database.sources.specify_play_list.ISpecifyPlayListLocalDataSource
import net.torvomex.io_database.sources.specify_play_list.SpecifyPlayListLocalDataSource
import net.torvomex.io_database.sources.taxonomy.ITaxonomyLocalDataSource
import net.torvomex.io_database.sources.taxonomy.TaxonomyLocalDataSource

import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Internal, so only code in this Gradle module can include it in its Koin setup.
 */
internal val localDataSourceModule = module {
    // bind adds the interface as an extra lookup type, so get<IFavoriteLocalDataSource>() and
    // get<FavoriteLocalDataSource>() return the same object.
    singleOf(::FavoriteLocalDataSource) { bind<IFavoriteLocalDataSource>() }
    singleOf(::ListPostsLocalDataSource) { bind<IListPostsLocalDataSource>() }
    singleOf(::MenuLocalDataSource) { bind<IMenuLocalDataSource>() }
    singleOf(::PlayListLocalDataSource) { bind<IPlayListLocalDataSource>() }
    singleOf(::PostLocalDataSource) { bind<IPostLocalDataSource>() }
    singleOf(::SearchLocalDataSource) { bind<ISearchLocalDataSource>() }
    singleOf(::SpecifyPlayListLocalDataSource) { bind<ISpecifyPlayListLocalDataSource>() }
    // None of these definitions ask for eager creation, so each singleton is built on its first
    // request.
    singleOf(::TaxonomyLocalDataSource) { bind<ITaxonomyLocalDataSource>() }
}
