/*
 * Koin factory functions for the two HTTP stacks. The auth service client adds the bearer-token
 * interceptor. The api service client adds an HTTP disk cache and the JSON Accept header. Both
 * clients log through Timber. Each Retrofit is built from its named client by createRetrofit,
 * which gives both the same base URL, Gson and RxJava2 adapter. The get() calls need Gson, Cache,
 * Interceptor, HttpLoggingInterceptor, AuthInterceptor and the named clients to be bound in Koin.
 */
package net.torvomex.io_network.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.io.File
import net.torvomex.io_network.api.ApiErrorHandler
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.interceptors.AuthInterceptor
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * System property naming the server both APIs talk to; by default the stand-in server on this
 * machine.
 */
const val API_URL_PROPERTY = "torvomex.api.url"
const val DEFAULT_API_URL = "http://127.0.0.1:8089/"

/**
 * 10 * 1024 * 1024 = 10,485,760 bytes. The L keeps the arithmetic in Long.
 */
private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024

/**
 * The property is read each time a Retrofit is built, so it must be set before the first one is
 * created. Changing it later does not affect Retrofits already built.
 */
fun apiBaseUrl(): String = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL)

fun Scope.createApiErrorHandler() = ApiErrorHandler(get())

/**
 * MainApi declares org.json.JSONObject answers, which Gson cannot fill field by field, so they
 * are parsed from the JSON text.
 */
fun Scope.createGson(): Gson = GsonBuilder()
    .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
    .create()

/**
 * The cache lives in an "http" folder under the app's cache directory. This needs androidContext
 * registered with Koin.
 */
fun Scope.createCache() = Cache(File(androidContext().cacheDir, "http"), CACHE_SIZE_BYTES)

/**
 * BODY logs the headers and full bodies of each call under the "OkHttp" tag.
 */
fun Scope.createHttpLoggingInterceptor() =
    HttpLoggingInterceptor { message -> Timber.tag("OkHttp").d(message) }
        .apply { level = HttpLoggingInterceptor.Level.BODY }

/**
 * Asks the content server for JSON answers.
 */
fun Scope.createInterceptor() = Interceptor { chain ->
    chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}

/**
 * Application interceptors run in the order they are added, so the logger sees the request after
 * AuthInterceptor has changed it.
 */
fun Scope.createAuthServiceOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(get<AuthInterceptor>())
    .addInterceptor(get<HttpLoggingInterceptor>())
    .build()

fun Scope.createAuthServiceRetrofit(): Retrofit =
    createRetrofit(get(named("auth_service")))

fun Scope.createAuthorizedApi(): AuthorizedApi =
    get<Retrofit>(named("auth_service")).create(AuthorizedApi::class.java)

/**
 * Only this client has the disk cache. The Accept header is added before logging, so it shows up
 * in the log.
 */
fun Scope.createApiServiceOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .cache(get())
    .addInterceptor(get<Interceptor>())
    .addInterceptor(get<HttpLoggingInterceptor>())
    .build()

fun Scope.createApiServiceRetrofit(): Retrofit =
    createRetrofit(get(named("api_service")))

fun Scope.createMainApi(): MainApi =
    get<Retrofit>(named("api_service")).create(MainApi::class.java)

/**
 * GsonConverterFactory uses the Gson bound in Koin, so the JSONObject adapter from createGson
 * applies to both APIs.
 */
private fun Scope.createRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
    .baseUrl(apiBaseUrl())
    .client(client)
    .addConverterFactory(GsonConverterFactory.create(get()))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .build()
