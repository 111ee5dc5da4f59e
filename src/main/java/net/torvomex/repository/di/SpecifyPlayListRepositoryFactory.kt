/*
 * Koin definition that builds SpecifyPlayListRepository from the play-list local source and a
 * PlayListRepository taken from the scope. Resolving PlayListRepository pulls in its own
 * dependencies as well.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.specify_play_list.ISpecifyPlayListLocalDataSource
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.repository.repositories.SpecifyPlayListRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SpecifyPlayListRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<ISpecifyPlayListLocalDataSource>()
        // Also resolves PostRepository, which PlayListRepository is built on.
        val repository = scope.get<PlayListRepository>()
        return SpecifyPlayListRepository(localSource, repository)
    }
}
