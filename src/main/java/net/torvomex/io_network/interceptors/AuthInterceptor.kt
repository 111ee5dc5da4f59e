package net.torvomex.io_network.interceptors

import net.torvomex.app.data.AppData
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A request to the auth service that carries no Authorization header gets the signed-in user's
 * stored access token as a bearer token. Without a stored token it goes out as it is.
 */
class AuthInterceptor(private val appData: AppData) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = appData.getAuthorizationToken()
        if (request.header(AUTHORIZATION) != null || token.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder().header(AUTHORIZATION, bearer(token)).build()
        )
    }

    companion object {
        const val AUTHORIZATION = "Authorization"

        /**
         * The Authorization value for an access token as AppData keeps it.
         */
        fun bearer(token: String) = "Bearer $token"
    }
}
