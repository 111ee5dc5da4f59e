package net.torvomex.repository.di

import kotlin.jvm.functions.Function2
import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_network.sources.post.IPostRemoteDataSource
import net.torvomex.repository.repositories.FavoriteRepository
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PostRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<Any>(IPostLocalDataSource::class, null, null)
        val remoteSource = scope.get<Any>(IPostRemoteDataSource::class, null, null)
        // Resolves the shared singleton, so posts and favorites work on the same
        // FavoriteRepository instance.
        val repository = scope.get(FavoriteRepository::class, null, null) as FavoriteRepository
        // These casts throw ClassCastException if a definition under the interface key yields
        // another type.
        val remoteDataSource = remoteSource as IPostRemoteDataSource
        val localDataSource = localSource as IPostLocalDataSource
        return PostRepository(localDataSource, remoteDataSource, repository)
    }
}
