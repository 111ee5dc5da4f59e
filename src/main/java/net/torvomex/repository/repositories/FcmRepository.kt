package net.torvomex.repository.repositories

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_network.api.MainApi
import org.json.JSONObject

/**
 * The push server's device token registry. The push registration services wait for these results
 * on their own worker thread, so nothing is moved to the main thread here.
 */
class FcmRepository(private val mainApi: MainApi) {

    fun postDeviceToken(deviceType: String, deviceToken: String, deviceInfo: String): Single<JSONObject> {
        return mainApi.postDeviceToken(deviceType, deviceToken, deviceInfo)
            .subscribeOn(Schedulers.io())
    }

    fun deleteDeviceToken(deviceType: String, deviceToken: String): Single<JSONObject> {
        return mainApi.deleteDeviceToken(deviceType, deviceToken)
            .subscribeOn(Schedulers.io())
    }
}
