/*
 * Creates a PlayListRepository when Koin invokes this factory, taking the playlist local data
 * source and the PostRepository from the given scope. Because PostRepository depends on
 * FavoriteRepository, the first call may build that whole chain. The parameters holder is unused.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.play_list.IPlayListLocalDataSource
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlayListRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<IPlayListLocalDataSource>()
        val repository = scope.get<PostRepository>()
        return PlayListRepository(localSource, repository)
    }
}
