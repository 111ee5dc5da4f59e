/*
 * Koin definition that builds SearchRepository on three sources. The search local source receives
 * the downloaded search data. The post local source answers the queries. The remote source fetches
 * the search data from the server.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.post.IPostLocalDataSource
import net.torvomex.io_database.sources.search.ISearchLocalDataSource
import net.torvomex.io_network.sources.search.ISearchRemoteDataSource
import net.torvomex.repository.repositories.SearchRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SearchRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<ISearchLocalDataSource>()
        val postLocalSource = scope.get<IPostLocalDataSource>()
        val remoteSource = scope.get<ISearchRemoteDataSource>()
        return SearchRepository(localSource, postLocalSource, remoteSource)
    }
}
