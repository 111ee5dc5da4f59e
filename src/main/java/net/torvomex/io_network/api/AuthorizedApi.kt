/*
 * Declares the Retrofit endpoints for login, registration, user and subscription data, role-scoped
 * content and password reset. Most calls take a caller-built Authorization header. The content
 * calls also take a role and an init-data hash as path segments, next to a raw request body. Some
 * methods return RxJava Singles and the others are suspend functions, which return the body
 * directly and throw on HTTP errors.
 */
package net.torvomex.io_network.api

import io.reactivex.Single
import net.torvomex.io_network.models.authorization.ChangePasswordResponse
import net.torvomex.io_network.models.authorization.TokenResponse
import net.torvomex.io_network.models.authorization.UserResponse
import net.torvomex.io_network.models.authorization.UserWithRolesResponse
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.io_network.models.search.SearchResponse
import net.torvomex.io_network.models.taxonomy.TaxonomyResponse
import net.torvomex.viewdata.data.enums.Role
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthorizedApi {

    /**
     * The body is sent exactly as the caller built it, so the caller sets its content type and its
     * grant fields.
     */
    @POST("/auth-server/oauth/token")
    fun postAuthorizationToken(
        @Body requestBody: RequestBody
    ): Single<TokenResponse>

    /**
     * Calls the same endpoint as getUserData and differs only in being a suspend function rather
     * than returning a Single.
     */
    @GET("/auth-server/user")
    suspend fun getUser(@Header("Authorization") authorizationString: String): UserResponse

    @GET("/auth-server/user")
    fun getUserData(@Header("Authorization") authorizationString: String): Single<UserResponse>

    /**
     * With no return type, only the HTTP status matters, and a non-2xx status is thrown as an
     * exception. If the caller omits action or role, they are sent as "add" and Role.BASIC.key.
     */
    @POST("/wp-json/torvomex/v1/user/update-subscription")
    suspend fun subscribe(@Header("Authorization") authorizationString: String,
                          @Query("user_id") userId: String,
                          @Query("action") action: String = "add",
                          @Query("role") role: String = Role.BASIC.key,
                          @Query("subscriptionId") subscriptionId: String,
                          @Query("purchaseToken") purchaseToken: String)

    /**
     * Retrofit leaves out the Authorization header when auth is null.
     */
    @GET("/wp-json/torvomex/v1/member/{user_id}")
    suspend fun fetchUserDataWithRoles(
        @Header("Authorization") auth: String?,
        @Path("user_id") userId: String
    ): UserWithRolesResponse
    @POST("/wp-json/lvjsonapi/register")
    fun postRegistration(
        @Body requestBody: RequestBody
    ): Single<TokenResponse>

    /**
     * Builds the same request as getUpdatedPosts. The two methods differ only in name.
     */
    @POST("/wp-json/lvjsonapi/authorized/posts/{role}/{hash}")
    fun getPosts(
        @Header("Authorization") auth: String,
        @Body body: RequestBody,
        @Path("role") role: String,
        @Path("hash") initDataHash: String
    ): Single<PostsResponse>

    @POST("/wp-json/lvjsonapi/authorized/posts/{role}/{hash}")
    fun getUpdatedPosts(
        @Header("Authorization") auth: String,
        @Body body: RequestBody,
        @Path("role") role: String,
        @Path("hash") initDataHash: String
    ): Single<PostsResponse>

    @POST("/wp-json/lvjsonapi/authorized/taxonomies/{role}/{hash}")
    fun getTaxonomies(
        @Header("Authorization") auth: String,
        @Body body: RequestBody,
        @Path("role") role: String,
        @Path("hash") initDataHash: String
    ): Single<TaxonomyResponse>

    @POST("/wp-json/lvjsonapi/authorized/searchdata/{role}/{hash}")
    fun getSearchData(
        @Header("Authorization") auth: String,
        @Body body: RequestBody,
        @Path("role") role: String,
        @Path("hash") initDataHash: String
    ): Single<SearchResponse>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the slash-prefixed paths resolve from the host root.
     */
    @POST("wp-json/lvjsonapi/send-reset-password-link")
    suspend fun sendResetPasswordEmail(@Query("user_email") email: String): ChangePasswordResponse

    /**
     * passwordConfirm defaults to the password argument, so a call without it sends two matching
     * values.
     */
    @POST("wp-json/lvjsonapi/reset-password")
    suspend fun setNewPassword(
        @Query("login") login: String,
        @Query("key") key: String,
        @Query("password") password: String,
        @Query("password-confirm") passwordConfirm: String = password
    ): ChangePasswordResponse

}
