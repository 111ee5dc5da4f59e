package net.torvomex.repository.repositories

import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource

/**
 * Password reset goes through the authorization remote source; the app does not call it yet, so
 * this holds only its source.
 */
class ForgotPasswordRepository(private val dataSource: IAuthorizationRemoteDataSource)
