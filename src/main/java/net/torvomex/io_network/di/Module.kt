/*
 * Registers the network layer's singletons with Koin: remote data sources, an auth interceptor, an
 * error handler, Gson, an HTTP cache, interceptors and two OkHttpClient/Retrofit stacks. Both
 * stacks use the same types, so the qualifiers auth_service and api_service tell them apart, and a
 * lookup must pass the matching name. Koin builds each single on first request and keeps that one
 * instance, so declaration order does not set construction order.
 */
package net.torvomex.io_network.di

import com.google.gson.Gson
import net.torvomex.io_network.api.ApiErrorHandler
import net.torvomex.io_network.api.AuthorizedApi
import net.torvomex.io_network.api.MainApi
import net.torvomex.io_network.interceptors.AuthInterceptor
import net.torvomex.io_network.sources.authorization.AuthorizationRemoteDataSource
import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource
import net.torvomex.io_network.sources.billing.BillingRemoteDataSource
import net.torvomex.io_network.sources.list_posts.IListPostsRemoteDataSource
import net.torvomex.io_network.sources.list_posts.ListPostsRemoteDataSource
import net.torvomex.io_network.sources.post.IPostRemoteDataSource
import net.torvomex.io_network.sources.post.PostRemoteDataSource
import net.torvomex.io_network.sources.search.ISearchRemoteDataSource
import net.torvomex.io_network.sources.search.SearchRemoteDataSource
import net.torvomex.io_network.sources.taxonomy.ITaxonomyRemoteDataSource
import net.torvomex.io_network.sources.taxonomy.TaxonomyRemoteDataSource
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit

internal val remoteDataSourceModule = module {
    // Registered only under its concrete class, unlike the other data sources, so consumers must
    // ask for BillingRemoteDataSource itself.
    singleOf(::BillingRemoteDataSource)

    // bind makes one instance resolvable as both the interface and the class.
    singleOf(::AuthorizationRemoteDataSource) bind IAuthorizationRemoteDataSource::class

    singleOf(::ListPostsRemoteDataSource) bind IListPostsRemoteDataSource::class
    singleOf(::PostRemoteDataSource) bind IPostRemoteDataSource::class
    singleOf(::SearchRemoteDataSource) bind ISearchRemoteDataSource::class
    singleOf(::TaxonomyRemoteDataSource) bind ITaxonomyRemoteDataSource::class

    singleOf(::AuthInterceptor)

    single<ApiErrorHandler> {
        createApiErrorHandler()
    }

    single<Gson> {
        createGson()
    }

    single<Cache> {
        createCache()
    }

    single<HttpLoggingInterceptor> {
        createHttpLoggingInterceptor()
    }

    // AuthInterceptor is registered only under its own class, so a lookup of plain Interceptor
    // gets this definition instead.
    single<Interceptor> {
        createInterceptor()
    }

    single<OkHttpClient>(named("auth_service")) {
        createAuthServiceOkHttpClient()
    }

    single<Retrofit>(named("auth_service")) {
        createAuthServiceRetrofit()
    }

    single<AuthorizedApi>(named("auth_service")) {
        createAuthorizedApi()
    }

    single<OkHttpClient>(named("api_service")) {
        createApiServiceOkHttpClient()
    }

    single<Retrofit>(named("api_service")) {
        createApiServiceRetrofit()
    }

    // Unlike AuthorizedApi, MainApi has no qualifier and resolves by type alone.
    single<MainApi> {
        createMainApi()
    }
}
