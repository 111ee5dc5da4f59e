/*
 * Koin definition that pairs the taxonomy local and remote sources from the scope into a
 * TaxonomyRepository. The parameters are unused.
 */
package net.torvomex.repository.di

import net.torvomex.io_database.sources.taxonomy.ITaxonomyLocalDataSource
import net.torvomex.io_network.sources.taxonomy.ITaxonomyRemoteDataSource
import net.torvomex.repository.repositories.TaxonomyRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TaxonomyRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<ITaxonomyLocalDataSource>()
        val remoteSource = scope.get<ITaxonomyRemoteDataSource>()
        return TaxonomyRepository(localSource, remoteSource)
    }
}
