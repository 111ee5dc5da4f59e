/*
 * Builds a FavoriteRepository for Koin by resolving the favorite local data source from the
 * calling scope. The parameters are ignored, and the result is typed Any, so callers must cast it.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.favorite.IFavoriteLocalDataSource
import net.torvomex.repository.repositories.FavoriteRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val source = scope.get<IFavoriteLocalDataSource>()
        return FavoriteRepository(source)
    }
}
