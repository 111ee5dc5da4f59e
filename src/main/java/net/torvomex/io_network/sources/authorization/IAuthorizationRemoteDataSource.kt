package net.torvomex.io_network.sources.authorization

import io.reactivex.Single
import net.torvomex.io_network.models.authorization.LoginRequest
import net.torvomex.io_network.models.authorization.RegistrationRequest
import net.torvomex.io_network.models.authorization.TokenResponse
import net.torvomex.io_network.models.authorization.UserResponse
import net.torvomex.io_network.models.authorization.UserWithRolesResponse

/**
 * Tokens passed in are access tokens as AppData keeps them, without the "Bearer " prefix.
 */
interface IAuthorizationRemoteDataSource {

    fun registerUser(request: RegistrationRequest): Single<TokenResponse>

    fun getToken(request: LoginRequest): Single<TokenResponse>

    fun refreshToken(refreshToken: String): Single<TokenResponse>

    fun getUser(authToken: String): Single<UserResponse>

    /**
     * Null when there is no token to ask with.
     */
    suspend fun fetchUser(authToken: String?): UserResponse?

    /**
     * A null token sends the request without one of its own.
     */
    suspend fun fetchUserDataWithRoles(authToken: String?, id: String?): UserWithRolesResponse
}
