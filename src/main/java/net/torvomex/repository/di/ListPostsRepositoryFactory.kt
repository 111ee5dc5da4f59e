/*
 * Koin definition that gets the local and remote list-post sources and a PostRepository from the
 * scope, then passes all three, in that order, to ListPostsRepository. Each get fails if its type
 * has no binding, so all three must be declared.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.list_posts.IListPostsLocalDataSource
import net.torvomex.io_network.sources.list_posts.IListPostsRemoteDataSource
import net.torvomex.repository.repositories.ListPostsRepository
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListPostsRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<IListPostsLocalDataSource>()
        val remoteSource = scope.get<IListPostsRemoteDataSource>()
        // Resolves the shared PostRepository, so list posts get the same favourite state as the
        // post screen.
        val postRepository = scope.get<PostRepository>()
        return ListPostsRepository(localSource, remoteSource, postRepository)
    }
}
