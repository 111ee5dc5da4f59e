package net.torvomex.app.ui.authorization

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import com.torvomex.core_ein_des_ein.base.mvvm.BaseViewModel
import com.torvomex.core_ein_des_ein.utils.EventFlow
import kotlinx.coroutines.rx2.await
import net.torvomex.app.R
import net.torvomex.app.data.AppData
import net.torvomex.app.domain.useCase.AuthorizationUseCase

class AuthorizeViewModel(
    private val useCase: AuthorizationUseCase,
    private val appData: AppData,
) : BaseViewModel() {

    val signedInEvent = EventFlow<Unit>()
    val signedUpEvent = EventFlow<Unit>()
    val errorEvent = EventFlow<Int>()

    /**
     * Nothing is saved unless the server hands out a token. The tokens are saved first, since
     * saveUserDataToAppData reads the stored token to fetch the role and subscription flag.
     */
    fun signIn(email: String, password: String) = launchOrShow(R.string.auth_sign_in_failed) {
        val token = useCase.getToken(email, password).await()
        appData.saveAuthorizationToken(token.accessToken)
        appData.saveRefreshToken(token.refreshToken)
        useCase.saveUserDataToAppData()
        signedInEvent.postEvent(Unit)
    }

    fun signUp(email: String, password: String, nickname: String) =
        launchOrShow(R.string.auth_sign_up_failed) {
            if (useCase.registerUser(email, password, nickname).await()) {
                signedUpEvent.postEvent(Unit)
            } else {
                errorEvent.postEvent(R.string.auth_sign_up_failed)
            }
        }

    /**
     * A failed request shows the given error instead of being only logged.
     */
    private fun launchOrShow(@StringRes error: Int, block: suspend () -> Unit) =
        execute(viewModelScope, showLoading = false) {
            try {
                block()
            } catch (e: Exception) {
                errorEvent.postEvent(error)
            }
        }
}
