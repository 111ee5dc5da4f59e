package net.torvomex.repository.di

import kotlin.jvm.functions.Function2
import net.torvomex.io_network.api.MainApi
import net.torvomex.repository.repositories.FcmRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FcmRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val mainApi = scope.get(MainApi::class, null, null) as MainApi
        return FcmRepository(mainApi)
    }
}
