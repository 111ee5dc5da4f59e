/*
 * Koin definition written as an object. When invoked, it gets the authorization remote source from
 * the scope and builds an AuthorizationRepository on it, ignoring the parameters.
 */
package net.torvomex.repository.di

import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource
import net.torvomex.repository.repositories.AuthorizationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthorizationRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val source = scope.get<IAuthorizationRemoteDataSource>()
        return AuthorizationRepository(source)
    }
}
