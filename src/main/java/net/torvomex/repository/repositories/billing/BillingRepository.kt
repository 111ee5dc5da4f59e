/*
 * Exposes user and subscription calls as suspend functions. User lookups go to the authorization
 * source passed into the constructor and are converted to UserViewData, while a finished purchase
 * is sent to a billing source that Koin supplies.
 */
package net.torvomex.repository.repositories.billing

import net.torvomex.io_network.converters.toViewData
import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource
import net.torvomex.io_network.sources.billing.BillingRemoteDataSource
import net.torvomex.viewdata.data.models.authorization.UserViewData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BillingRepository(private val rds: IAuthorizationRemoteDataSource): KoinComponent {
    /**
     * Resolved from Koin on first use, so a BillingRemoteDataSource definition must be registered
     * before successSubscribed runs.
     */
    private val billingRds: BillingRemoteDataSource by inject()

    suspend fun fetchUserDataWithRoles(authToken: String, userId:String): UserViewData {
        return rds.fetchUserDataWithRoles(authToken, userId).toViewData()
    }

    /**
     * Returns null without converting when fetchUser yields null.
     */
    suspend fun getUserData(authToken: String):UserViewData? = rds.fetchUser(authToken)?.toViewData()

    suspend fun successSubscribed(authToken: String, userId:String, subscriptionId:String, purchaseToken:String) {
        billingRds.subscribe(authToken, userId, subscriptionId, purchaseToken)
    }

}
