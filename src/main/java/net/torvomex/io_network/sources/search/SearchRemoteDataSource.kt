/*
 * Downloads the posts used for on-device search. It fetches the init data for its hash, then sends
 * an empty JSON body to the public or authorized search endpoint. The returned posts are mapped to
 * view data, and a null posts list becomes an empty list.
 */
package net.torvomex.io_network.sources.search

import com.google.gson.JsonObject
import io.reactivex.Single
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.converters.toViewData
import net.torvomex.io_network.interceptors.AuthInterceptor.Companion.bearer
import net.torvomex.io_network.sources.isSignedIn
import net.torvomex.io_network.sources.toRequestBody
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * The search data path takes the content version (hash) from the init data.
 */
class SearchRemoteDataSource(private val mainApi: MainApi) : ISearchRemoteDataSource, KoinComponent {

    /**
     * Resolved lazily from the "auth_service" binding the first time a signed-in request is made.
     */
    private val authorizedApi: AuthorizedApi by inject(named("auth_service"))

    /**
     * Both requests run in sequence inside one Single, so a failure of either one fails the
     * result.
     */
    override fun getSearchData(authorizationToken: String?, role: String?): Single<List<PostViewData>> =
        mainApi.getInitData().flatMap { initData ->
            val body = JsonObject().toRequestBody()
            // Both the token and the role must be non-null when this is true. Otherwise the !!
            // below fails the Single with a NullPointerException.
            if (isSignedIn(authorizationToken, role)) {
                authorizedApi.getSearchData(bearer(authorizationToken!!), body, role!!, initData.hash)
            } else {
                // Signed-out users get the public search data for the same content hash.
                mainApi.getSearchData(body, initData.hash)
            }
        }.map { response -> response.posts.orEmpty().map { it.toViewData() } }
}
