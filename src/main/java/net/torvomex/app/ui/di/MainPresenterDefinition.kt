/*
 * Creates a MainPresenter from a Koin scope by resolving the menu repository, the playlist
 * repository and the local search data source, and passes them positionally in that order;
 * call-time parameters are unused.
 */
package net.torvomex.app.ui.di

import net.torvomex.app.ui.main.MainPresenter
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.repository.repositories.MenuRepository
import net.torvomex.repository.repositories.PlayListRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainPresenterDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val menuRepo = scope.get<MenuRepository>()
        val playListRepo = scope.get<PlayListRepository>()
        // This is a data source interface rather than a repository, so the scope must hold a
        // binding for ISearchLocalDataSource itself.
        val searchLocalDataSource = scope.get<ISearchLocalDataSource>()
        return MainPresenter(menuRepo, playListRepo, searchLocalDataSource)
    }
}
