/*
 * Builds the JSON bodies for paged post lists and for incremental updates, then sends both through
 * one shared request step. That step fetches the init data and picks either the public or the
 * authorized posts endpoint. getPosts converts the PostsResponse to view data. getUpdatedPosts
 * returns the PostsResponse untouched, so its caller sees every field of the response.
 */
package net.torvomex.io_network.sources.list_posts

import com.google.gson.JsonObject
import io.reactivex.Single
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.converters.convertResponseToDomain
import net.torvomex.io_network.interceptors.AuthInterceptor.Companion.bearer
import net.torvomex.io_network.models.post.PostsResponse
import net.torvomex.io_network.sources.isSignedIn
import net.torvomex.io_network.sources.toRequestBody
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Each request first asks for the init data, whose hash names the content version the posts
 * path takes.
 */
class ListPostsRemoteDataSource(private val mainApi: MainApi) : IListPostsRemoteDataSource, KoinComponent {

    /**
     * Injected lazily from the "auth_service" binding. mainApi, by contrast, comes in through the
     * constructor.
     */
    private val authorizedApi: AuthorizedApi by inject(named("auth_service"))

    override fun getPosts(
        page: Int,
        postType: String,
        taxonomy: String?,
        taxonomyId: String?,
        authorizationToken: String?,
        role: String?
    ): Single<List<PostViewData>> {
        // Gson stores a null String value as a JSON null member, so a missing taxonomy or
        // taxonomyId is still sent as a key.
        val body = JsonObject().apply {
            addProperty("page", page)
            addProperty("post_type", postType)
            addProperty("taxonomy", taxonomy)
            addProperty("taxonomy_id", taxonomyId)
        }
        // convertResponseToDomain turns the PostsResponse stream into the List<PostViewData> that
        // the signature returns.
        return requestPosts(body, authorizationToken, role).compose(convertResponseToDomain())
    }

    override fun getUpdatedPosts(
        page: Int,
        date: Long,
        categoryId: Int,
        authorizationToken: String?,
        role: String?
    ): Single<PostsResponse> {
        // date is taken as milliseconds, and a categoryId of 0 asks for every category.
        val body = JsonObject().apply {
            addProperty("page", page)
            addProperty("date", date)
            addProperty("category_id", categoryId)
        }
        // There is no conversion here, because the caller needs the whole response and not just a
        // list of posts.
        return requestPosts(body, authorizationToken, role)
    }

    /**
     * The two requests run in sequence: the init data first, then the posts. If getInitData fails,
     * the posts request is never sent and that error reaches the subscriber.
     */
    private fun requestPosts(body: JsonObject, authorizationToken: String?, role: String?): Single<PostsResponse> =
        mainApi.getInitData().flatMap { initData ->
            val requestBody = body.toRequestBody()
            // The authorized branch needs both the token and the role to be non-null for its !!
            // checks. A null there would fail the returned Single with a NullPointerException.
            if (isSignedIn(authorizationToken, role)) {
                authorizedApi.getPosts(bearer(authorizationToken!!), requestBody, role!!, initData.hash)
            } else {
                // The public path sends only the body and the content hash, with no token or role.
                mainApi.getPosts(requestBody, initData.hash)
            }
        }
}
