/*
 * Builds the auth server requests and hands them to AuthorizedApi. Registration goes as a JSON
 * body and the two token grants as form bodies. Bearer values are built from bare tokens. The Rx
 * methods return the API's Single as it is, and the suspend methods call the API directly.
 */
package net.torvomex.io_network.sources.authorization

import com.google.gson.Gson
import io.reactivex.Single
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.interceptors.AuthInterceptor.Companion.bearer
import net.torvomex.io_network.models.authorization.LoginRequest
import net.torvomex.io_network.models.authorization.RegistrationRequest
import net.torvomex.io_network.models.authorization.TokenResponse
import net.torvomex.io_network.models.authorization.UserResponse
import net.torvomex.io_network.models.authorization.UserWithRolesResponse
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Sign-in uses the OAuth password and refresh-token grants of the auth server; registration
 * posts the request as JSON.
 */
class AuthorizationRemoteDataSource(private val gson: Gson) : IAuthorizationRemoteDataSource, KoinComponent {

    /**
     * Resolved lazily from Koin under the "auth_service" qualifier on first use, not when the
     * object is constructed.
     */
    private val api: AuthorizedApi by inject(named("auth_service"))

    /**
     * The body is serialized with the injected Gson, not the Retrofit converter, and is sent as
     * application/json.
     */
    override fun registerUser(request: RegistrationRequest): Single<TokenResponse> =
        api.postRegistration(gson.toJson(request).toRequestBody("application/json".toMediaType()))

    /**
     * Password grant: the email is sent as the username field.
     */
    override fun getToken(request: LoginRequest): Single<TokenResponse> =
        api.postAuthorizationToken(
            FormBody.Builder()
                .add("grant_type", "password")
                .add("username", request.email)
                .add("password", request.password)
                .build()
        )

    /**
     * The refresh grant sends only the refresh token, no user credentials.
     */
    override fun refreshToken(refreshToken: String): Single<TokenResponse> =
        api.postAuthorizationToken(
            FormBody.Builder()
                .add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken)
                .build()
        )

    /**
     * Callers pass the token bare, so the "Bearer " prefix is added here.
     */
    override fun getUser(authToken: String): Single<UserResponse> = api.getUserData(bearer(authToken))

    /**
     * A null or empty token returns null without making a request.
     */
    override suspend fun fetchUser(authToken: String?): UserResponse? =
        if (authToken.isNullOrEmpty()) null else api.getUser(bearer(authToken))

    /**
     * A null token is passed on as null, not as a bearer value. A null id is sent as an empty
     * string.
     */
    override suspend fun fetchUserDataWithRoles(authToken: String?, id: String?): UserWithRolesResponse =
        api.fetchUserDataWithRoles(authToken?.let { bearer(it) }, id.orEmpty())
}
