/*
 * Wraps billing repository calls using the stored authorization token. It caches the last fetched
 * user id in userId, which only getUserData sets. isSubscriptionActive and fetchSubscriptionData
 * go through it. successSubscribed only reads the cached id, so a lookup should run before it.
 */
package net.torvomex.app.domain.useCase

import net.torvomex.app.data.AppData
import net.torvomex.repository.repositories.billing.BillingRepository
import net.torvomex.viewdata.data.models.authorization.SubscriptionViewData
import net.torvomex.viewdata.data.models.authorization.UserViewData
import org.koin.core.component.KoinComponent

class BillingUseCase(private val repository: BillingRepository, private val appData: AppData) : KoinComponent {
    private var userId: Long? = null

    /**
     * A user counts as a guest when the saved role string is empty.
     */
    fun isGuest() = appData.getAuthorizationRole().isEmpty()

    suspend fun isSubscriptionActive(): Boolean {
        // A cached id skips the user-data request; with no id at all, the method returns false
        // without asking for roles.
        val id = userId ?: getUserData()?.id
        id?.let {
            // The fresh subscription flag is saved to AppData before it is returned.
            return repository.fetchUserDataWithRoles(appData.getAuthorizationToken(), it.toString())
                .isSubscriptionActive()
                .also(appData::savePurchasedSubscription)
        } ?: return false
    }

    suspend fun fetchSubscriptionData(): SubscriptionViewData? {
        // Yields null when no user data arrives, otherwise that user's subscription.
        return getUserData()?.run {
            return@run subscription
        }
    }

    suspend fun successSubscribed(subscriptionId: String?, purchaseToken: String?) {
        repository.successSubscribed(
            authToken = appData.getAuthorizationToken(),
            userId = userId.toString(),
            subscriptionId = subscriptionId.orEmpty(),
            purchaseToken = purchaseToken.orEmpty()
        )
        // Reached only if the repository call returns without throwing.
        appData.savePurchasedSubscription(true)
    }

    private suspend fun getUserData(): UserViewData? {
        val userData = repository.getUserData(appData.getAuthorizationToken())
        // keep the last known id when no user data comes back
        if (userData != null) {
            this.userId = userData.id
        }
        return userData
    }
}
