/*
 * Assembles a PostRepository from the local post source, the remote post source and the
 * FavoriteRepository. Each of the three is resolved from the given scope only when Koin invokes
 * this factory. If any of them has no definition reachable from that scope, scope.get fails and no
 * repository is built.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_network.sources.post.IPostRemoteDataSource
import net.torvomex.repository.repositories.FavoriteRepository
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PostRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<IPostLocalDataSource>()
        val remoteSource = scope.get<IPostRemoteDataSource>()
        val repository = scope.get<FavoriteRepository>()
        return PostRepository(localSource, remoteSource, repository)
    }
}
