/*
 * Passes a finished subscription purchase to the authorized service. The raw auth token is wrapped
 * with bearer before the call, and the user, subscription and purchase token go through unchanged.
 */
package net.torvomex.io_network.sources.billing

import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.interceptors.AuthInterceptor.Companion.bearer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class BillingRemoteDataSource : KoinComponent {

    /**
     * Koin resolves this lazily from the "auth_service" binding, so that binding must exist by the
     * first subscribe call.
     */
    private val api: AuthorizedApi by inject(named("auth_service"))

    /**
     * Tells the site that the user bought subscriptionId, so it adds the paid role.
     */
    suspend fun subscribe(authToken: String, userId: String, subscriptionId: String, purchaseToken: String) {
        api.subscribe(
            bearer(authToken),
            userId = userId,
            subscriptionId = subscriptionId,
            purchaseToken = purchaseToken
        )
    }
}
