package net.torvomex.repository.repositories

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_network.api.MainApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File

/**
 * Sends the feedback form as a multipart body: the name, email and description fields, plus the
 * attached file under "file" when there is one. The request runs on io and the answer arrives on
 * the main thread.
 */
class FeedbackRepository(private val api: MainApi) {

    fun sendFeedback(name: String, email: String, description: String, file: File?): Single<JSONObject> {
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("name", name)
            .addFormDataPart("email", email)
            .addFormDataPart("description", description)
        file?.let {
            builder.addFormDataPart("file", it.name, it.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        }
        return api.postFeedback(builder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
