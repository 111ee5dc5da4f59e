/*
 * Declares the Retrofit endpoints that need no Authorization header. They cover posts, taxonomies
 * and search data addressed by init-data hash, along with feedback, view tracking, init data,
 * push-token registration and the blocked-post list. Apart from that list, every call returns an
 * RxJava Single.
 */
package net.torvomex.io_network.api

import io.reactivex.Single
import net.torvomex.io_network.models.menu.InitDataResponse
import net.torvomex.io_network.models.post.PostBlockedByGoogle
import net.torvomex.io_network.models.post.PostViewedResponse
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.io_network.models.search.SearchResponse
import net.torvomex.io_network.models.taxonomy.TaxonomyResponse
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MainApi {

    /**
     * These content calls mirror the ones in AuthorizedApi, but they have no role path segment or
     * auth header.
     */
    @POST("/wp-json/lvjsonapi/posts/{hash}")
    fun getPosts(@Body body: RequestBody, @Path("hash") initDataHash: String): Single<PostsResponse>

    @POST("/wp-json/lvjsonapi/posts/{hash}")
    fun getUpdatedPosts(@Body body: RequestBody, @Path("hash") initDataHash: String): Single<PostsResponse>

    @POST("/wp-json/lvjsonapi/taxonomies/{hash}")
    fun getTaxonomies(@Body body: RequestBody, @Path("hash") initDataHash: String): Single<TaxonomyResponse>

    @POST("/wp-json/lvjsonapi/searchdata/{hash}")
    fun getSearchData(@Body body: RequestBody, @Path("hash") initDataHash: String): Single<SearchResponse>

    @POST("/wp-json/lvjsonapi/feedback")
    fun postFeedback(@Body body: RequestBody): Single<JSONObject>

    @FormUrlEncoded
    @POST("/wp-json/lvjsonapi/view")
    fun setViewed(@Field("id") postId: Int, @Field("type") type: String): Single<PostViewedResponse>

    @POST("/wp-json/lvjsonapi/initData")
    fun getInitData(): Single<InitDataResponse>

    @FormUrlEncoded
    @POST("/thepushserver/savetoken/")
    fun postDeviceToken(
        @Field("device_type") deviceType: String,
        @Field("device_token") deviceToken: String,
        @Field("device_info") deviceInfo: String
    ): Single<JSONObject>

    /**
     * Unlike postDeviceToken, the values here go in the query string, not in a form body.
     */
    @POST("/thepushserver/deletetoken/")
    fun deleteDeviceToken(
        @Query("device_type") deviceType: String,
        @Query("device_token") deviceToken: String
    ): Single<JSONObject>

    /**
     * The path is relative, so it resolves against the base URL's path. Being a suspend call, it
     * throws on a non-2xx status.
     */
    @GET("wp-json/torvomex/v1/google_block_posts")
    suspend fun fetchBlockedByGooglePosts(): List<PostBlockedByGoogle>
}
