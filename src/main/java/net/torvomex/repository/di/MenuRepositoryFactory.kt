/*
 * Koin definition that builds a MenuRepository from the menu local source and the MainApi, both
 * taken from the scope. The parameters are ignored.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.menu.IMenuLocalDataSource
import net.torvomex.io_network.api.MainApi
import net.torvomex.repository.repositories.MenuRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MenuRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<IMenuLocalDataSource>()
        val mainApi = scope.get<MainApi>()
        return MenuRepository(localSource, mainApi)
    }
}
