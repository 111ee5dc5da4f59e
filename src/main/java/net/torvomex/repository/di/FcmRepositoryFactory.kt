/*
 * Koin definition that builds an FcmRepository on the MainApi resolved from the scope, ignoring
 * the parameters.
 */
package net.torvomex.repository.di

import net.torvomex.io_network.api.MainApi
import net.torvomex.repository.repositories.FcmRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FcmRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val mainApi = scope.get<MainApi>()
        return FcmRepository(mainApi)
    }
}
