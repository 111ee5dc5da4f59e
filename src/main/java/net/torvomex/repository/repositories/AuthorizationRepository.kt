/*
 * Wraps the authorization remote data source and turns its responses into view data for callers.
 * The Rx methods build a request or pass a token through, map the reply, run the call on the io
 * scheduler and deliver the result on the Android main thread. The suspend methods call the source
 * directly and leave threading to the calling coroutine. No state is held apart from the data
 * source.
 */
package net.torvomex.repository.repositories

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_network.converters.toViewData
import net.torvomex.io_network.models.authorization.LoginRequest
import net.torvomex.io_network.models.authorization.RegistrationRequest
import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource
import net.torvomex.viewdata.data.models.authorization.TokenViewData
import net.torvomex.viewdata.data.models.authorization.UserViewData

class AuthorizationRepository(private val dataSource: IAuthorizationRemoteDataSource) {

    /**
     * name, surname and token default to empty strings, so a caller can register with only email,
     * password and nickname; all six values go into one RegistrationRequest.
     */
    fun registerUser(
        email: String,
        password: String,
        nickname: String,
        name: String = "",
        surname: String = "",
        token: String = ""
    ): Single<Boolean> {
        // Only the reply's success flag reaches the caller; the rest of the response is dropped by
        // the map.
        return dataSource.registerUser(
            RegistrationRequest(email, password, nickname, name, surname, token)
        )
            .map { it.success }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getToken(email: String, password: String): Single<TokenViewData> {
        return dataSource.getToken(LoginRequest(email, password))
            .map { it.toViewData() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun refreshToken(refreshToken: String): Single<TokenViewData> {
        return dataSource.refreshToken(refreshToken)
            .map { it.toViewData() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUser(authToken: String): Single<UserViewData> {
        return dataSource.getUser(authToken)
            .map { it.toViewData() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * A null token is passed on unchanged, and a null reply from the source yields null rather
     * than a converted object.
     */
    suspend fun fetchUser(authToken: String?): UserViewData? {
        val apiData = dataSource.fetchUser(authToken)
        return apiData?.toViewData()
    }

    /**
     * Unlike fetchUser, the reply is converted directly, with no null handling around it.
     */
    suspend fun fetchUserWithRoles(authToken: String?, id: String?): UserViewData {
        return dataSource.fetchUserDataWithRoles(authToken, id).toViewData()
    }
}
