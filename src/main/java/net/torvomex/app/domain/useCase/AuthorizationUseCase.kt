/*
 * Passes authorization calls to the repository: registration and tokens as Rx Singles, and user
 * lookups as suspend calls. saveUserDataToAppData chains them. It reads the stored token, fetches
 * the user, then fetches that user with roles. It saves the priority role and the subscription
 * flag into AppData.
 */
package net.torvomex.app.domain.useCase

import io.reactivex.Single
import net.torvomex.app.data.AppData
import net.torvomex.repository.repositories.AuthorizationRepository
import net.torvomex.viewdata.data.models.authorization.TokenViewData
import net.torvomex.viewdata.data.models.authorization.UserViewData

class AuthorizationUseCase(
    private val repository: AuthorizationRepository,
    private val appData: AppData
) {

    /**
     * The optional profile fields and token default to empty strings and are forwarded as they
     * are.
     */
    fun registerUser(
        email: String,
        password: String,
        nickname: String,
        name: String = "",
        surname: String = "",
        token: String = ""
    ): Single<Boolean> {
        return repository.registerUser(email, password, nickname, name, surname, token)
    }

    fun getToken(email: String, password: String): Single<TokenViewData> {
        return repository.getToken(email, password)
    }

    fun refreshToken(refreshToken: String): Single<TokenViewData> = repository.refreshToken(refreshToken)

    suspend fun fetchUser(authToken: String?): UserViewData? {
        return repository.fetchUser(authToken)
    }

    suspend fun fetchUserWithRoles(authToken: String?, id: String?): UserViewData {
        return repository.fetchUserWithRoles(authToken, id)
    }

    suspend fun saveUserDataToAppData() {
        val authToken = appData.getAuthorizationToken()
        val user = fetchUser(authToken)
        // When no user comes back, AppData keeps its previous role and subscription values.
        if (user != null) {
            // The user's id is sent as a string, together with the same token used for the first
            // lookup.
            val userWithRoles = fetchUserWithRoles(authToken, user.id.toString())
            appData.saveAuthorizationRole(userWithRoles.priorityRole)
            appData.savePurchasedSubscription(userWithRoles.isSubscriptionActive())
        }
    }
}
