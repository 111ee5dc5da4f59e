/*
 * Fetches the terms of one taxonomy from the server. The init data is read first for its hash, and
 * then a body holding only the taxonomy name is posted to the public or authorized taxonomies
 * endpoint. The returned terms are mapped to view data, and a null list yields an empty result,
 * not an error.
 */
package net.torvomex.io_network.sources.taxonomy

import com.google.gson.JsonObject
import io.reactivex.Single
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.converters.toViewData
import net.torvomex.io_network.interceptors.AuthInterceptor.Companion.bearer
import net.torvomex.io_network.sources.isSignedIn
import net.torvomex.io_network.sources.toRequestBody
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * The taxonomies path takes the content version (hash) from the init data.
 */
class TaxonomyRemoteDataSource(private val mainApi: MainApi) : ITaxonomyRemoteDataSource, KoinComponent {

    /**
     * Resolved lazily from the "auth_service" binding. It is used only on the signed-in branch.
     */
    private val authorizedApi: AuthorizedApi by inject(named("auth_service"))

    /**
     * Either request failing fails the Single. Nothing is retried or cached here.
     */
    override fun getTaxonomies(
        taxonomy: String,
        authorizationToken: String?,
        role: String?
    ): Single<List<TaxonomyViewData>> =
        mainApi.getInitData().flatMap { initData ->
            val body = JsonObject().apply { addProperty("taxonomy", taxonomy) }.toRequestBody()
            // The token and role must both be non-null when this holds, or the !! checks below
            // throw inside flatMap.
            if (isSignedIn(authorizationToken, role)) {
                authorizedApi.getTaxonomies(bearer(authorizationToken!!), body, role!!, initData.hash)
            } else {
                // The public endpoint receives only the body and the content hash.
                mainApi.getTaxonomies(body, initData.hash)
            }
        }.map { response -> response.taxonomies.orEmpty().map { it.toViewData() } }
}
