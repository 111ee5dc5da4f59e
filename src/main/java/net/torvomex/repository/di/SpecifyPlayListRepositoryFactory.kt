package net.torvomex.repository.di

import kotlin.jvm.functions.Function2
import net.torvomex.io_database.sources.specify_play_list.ISpecifyPlayListLocalDataSource
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.repository.repositories.SpecifyPlayListRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SpecifyPlayListRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val localSource = scope.get<Any>(ISpecifyPlayListLocalDataSource::class, null, null)
        // Also resolves PostRepository, which PlayListRepository is built on.
        val repository = scope.get(PlayListRepository::class, null, null) as PlayListRepository
        return SpecifyPlayListRepository(localSource as ISpecifyPlayListLocalDataSource, repository)
    }
}
