package net.torvomex.repository.di

import kotlin.jvm.functions.Function2
import net.torvomex.io_database.sources.taxonomy.ITaxonomyLocalDataSource
import net.torvomex.io_network.sources.taxonomy.ITaxonomyRemoteDataSource
import net.torvomex.repository.repositories.TaxonomyRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TaxonomyRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get(ITaxonomyLocalDataSource::class, null, null) as ITaxonomyLocalDataSource
        val remoteSource = scope.get(ITaxonomyRemoteDataSource::class, null, null) as ITaxonomyRemoteDataSource
        return TaxonomyRepository(localSource, remoteSource)
    }
}
