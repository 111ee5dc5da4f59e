package net.torvomex.io_network.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.HttpException

/**
 * Reads the reason a server gave for a failed request: the "message", "error_description" or
 * "error" field of the error body, else the throwable's own message.
 */
class ApiErrorHandler(private val gson: Gson) {

    fun getErrorMessage(throwable: Throwable): String? {
        val body = (throwable as? HttpException)?.response()?.errorBody()?.string()
        val json = runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull()
        return listOf("message", "error_description", "error")
            .firstNotNullOfOrNull { key -> json?.get(key)?.takeIf { it.isJsonPrimitive }?.asString }
            ?: throwable.message
    }
}
