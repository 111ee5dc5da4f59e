/*
 * Runs the network and repository modules against a local ContentServer, whose expected values
 * come from its content file. Robolectric uses a plain Application here, so the test starts Koin
 * itself with the remote data source module, the repository module and a single AppData. setUp
 * starts the server on a free loopback port and points the API URL property at it before Koin
 * starts; tearDown stops Koin and the server and clears the property. The tests cover post paging
 * and filters, tokens and registration, subscriptions, the stored token, view counts, the
 * blocked-post list and server errors.
 */
package net.torvomex.io_network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.torvomex.app.data.AppData
import net.torvomex.io_network.di.API_URL_PROPERTY
import net.torvomex.io_network.di.remoteDataSourceModule
import net.torvomex.io_network.models.authorization.LoginRequest
import net.torvomex.io_network.models.authorization.RegistrationRequest
import net.torvomex.io_network.sources.authorization.IAuthorizationRemoteDataSource
import net.torvomex.io_network.sources.billing.BillingRemoteDataSource
import net.torvomex.io_network.sources.list_posts.IListPostsRemoteDataSource
import net.torvomex.io_network.sources.post.IPostRemoteDataSource
import net.torvomex.repository.di.RepositoryModule
import net.torvomex.repository.repositories.AuthorizationRepository
import net.torvomex.repository.repositories.billing.BillingRepository
import net.torvomex.stub.server.ContentServer
import net.torvomex.viewdata.data.enums.PostType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/**
 * The app's network and repository modules against the stand-in server on a free loopback port;
 * expected values are those the server computes from stubs/net/torvomex/stub/server/content.json.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteDataSourcesTest {

    private val server = ContentServer()

    /**
     * Resolves from the global Koin context, so it works only between startKoin in setUp and
     * stopKoin in tearDown.
     */
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * These getters resolve again on each access, so no instance outlives the Koin context of one
     * test.
     */
    private val posts get() = get<IListPostsRemoteDataSource>()
    private val auth get() = get<IAuthorizationRemoteDataSource>()

    /**
     * Fails the test with a NullPointerException if the response has no access token.
     */
    private fun login(email: String, password: String) =
        auth.getToken(LoginRequest(email, password)).blockingGet().accessToken!!

    /**
     * Asserts that the block throws HttpException and returns its HTTP status; a block that does
     * not throw fails the test.
     */
    private fun httpCode(block: () -> Unit) = assertThrows(HttpException::class.java) { block() }.code()

    @Before
    fun setUp() {
        // The property must be set before startKoin, so that the network module is built against
        // this server.
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:${server.start(0)}/")
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(remoteDataSourceModule, module { RepositoryModule(this) }, module { single { AppData(androidContext()) } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        // Clearing the property keeps this port from reaching tests in other classes.
        System.clearProperty(API_URL_PROPERTY)
    }

    @Test
    fun publicPostsAreFilteredByTypeAndTaxonomyAndPaged() {
        val first = posts.getPosts(1, "post", null, null, null, null).blockingGet()
        // Seven public posts: page 1 holds five, newest id first.
        assertEquals(listOf(107, 106, 105, 104, 103), first.map { it.id })
        // Page 2 holds the last two, so a page has five posts; empty token and role strings give
        // the same public result as null.
        assertEquals(listOf(102, 101), posts.getPosts(2, "post", null, null, "", "").blockingGet().map { it.id })
        // Filtering by taxonomy "category" with term id "11" leaves posts 106, 105 and 103.
        assertEquals(listOf(106, 105, 103), posts.getPosts(1, "post", "category", "11", null, null).blockingGet().map { it.id })

        // Index 1 of the first page is post 106.
        val video = first[1]
        assertEquals(PostType.VIDEO, video.typePost)
        assertEquals("http://127.0.0.1:8089/media/106.mp4", video.mediaParsedUrl)
        assertEquals("Interviews", video.category)
        // The video post carries two timeline entries.
        assertEquals(2, video.timeline.size)
    }

    @Test
    fun signedInUserGetsPostsOfHisRoleOnly() {
        val token = login("member@example.com", "member-pass")
        // With a valid token and the "basic" role, post 108 joins the list, and the first page is
        // again the five newest.
        val ids = posts.getPosts(1, "post", null, null, token, "basic").blockingGet().map { it.id }
        assertEquals(listOf(108, 107, 106, 105, 104), ids)
        // An unknown token is refused with 401 instead of falling back to public posts.
        assertEquals(401, httpCode { posts.getPosts(1, "post", null, null, "stale", "basic").blockingGet() })
    }

    @Test
    fun updatedPostsCarryChangesAndDeletedIdsSinceDate() {
        // Ten days of milliseconds (86400000 per day) after the fixed base time.
        val since = 1704067200000L + 10 * 86400000L
        val all = posts.getUpdatedPosts(1, since, 0, null, null).blockingGet()
        // The changed posts since that time, plus the ids deleted since then.
        assertEquals(listOf(202, 104), all.posts!!.map { it.id })
        assertEquals(listOf(99), all.deleted)
        // With 10 as the third argument, 202 drops out and only 104 is left.
        assertEquals(listOf(104), posts.getUpdatedPosts(1, since, 10, null, null).blockingGet().posts!!.map { it.id })
    }

    @Test
    fun loginGivesTokenForRegisteredUserAndRefusesOthers() {
        val token = auth.getToken(LoginRequest("reader@example.com", "reader-pass")).blockingGet()
        assertEquals("reader@example.com", auth.getUser(token.accessToken!!).blockingGet().user.email)
        // The refresh token gives a new access token, which fetchUser accepts below.
        val refreshed = auth.refreshToken(token.refreshToken!!).blockingGet().accessToken!!
        assertEquals(1L, runBlocking { auth.fetchUser(refreshed) }!!.user.id)

        assertEquals(400, httpCode { login("reader@example.com", "wrong") })
        // Using the same refresh token a second time is refused with 400.
        assertEquals(400, httpCode { auth.refreshToken(token.refreshToken!!).blockingGet() })
        // A null token gives null instead of throwing.
        assertEquals(null, runBlocking { auth.fetchUser(null) })
    }

    @Test
    fun registeredUserCanSignInOnce() {
        // The three trailing fields are left empty.
        val request = RegistrationRequest("new@example.com", "new-pass", "newbie", "", "", "")
        assertTrue(auth.registerUser(request).blockingGet().success)
        // A second registration with the same email is refused through success = false, not
        // through an HTTP error.
        assertFalse(auth.registerUser(request).blockingGet().success)
        // login throws if sign-in fails, so getting here shows the new account works.
        login("new@example.com", "new-pass")
    }

    @Test
    fun subscribingGrantsTheRoleAndActiveSubscription() = runBlocking {
        val token = login("reader@example.com", "reader-pass")
        val repository = get<BillingRepository>()
        // Before the purchase, the user's data for id "1" shows no active subscription.
        assertFalse(repository.fetchUserDataWithRoles(token, "1").isSubscriptionActive())

        // Subscribes the user with the "monthly" plan and a purchase id.
        get<BillingRemoteDataSource>().subscribe(token, "1", "monthly", "purchase-1")

        val user = repository.fetchUserDataWithRoles(token, "1")
        assertEquals("basic", user.priorityRole)
        assertTrue(user.isSubscriptionActive())
        // The subscription is also active by its dates, not only by its flag.
        assertTrue(user.subscription!!.isSubscriptionActiveByDate())
    }

    @Test
    fun requestWithoutOwnTokenUsesTheStoredOne() = runBlocking {
        val token = login("member@example.com", "member-pass")
        val repository = get<AuthorizationRepository>()
        // With no token passed and none stored, the request is refused with 401.
        assertEquals(401, httpCode { runBlocking { repository.fetchUserWithRoles(null, "2") } })

        // Once AppData holds the token, a call with a null token uses the stored one.
        get<AppData>().saveAuthorizationToken(token)
        assertEquals("basic", repository.fetchUserWithRoles(null, "2").priorityRole)
    }

    @Test
    fun viewsAreCountedAndBlockedPostsListed() = runBlocking {
        val source = get<IPostRemoteDataSource>()
        // Each call adds one view: 13 after the first call, then 14.
        assertEquals(13, source.setAsViewed(101, "post").blockingGet().views)
        assertEquals(14, source.setAsViewed(101, "post").blockingGet().views)
        // The server lists post 103 as blocked.
        assertEquals(listOf(103), source.fetchBlockedByGooglePosts())
    }

    @Test
    fun serverErrorReachesTheCaller() {
        // A non-numeric term id makes the server answer 500, and the caller receives it as an
        // HttpException.
        assertEquals(500, httpCode { posts.getPosts(1, "post", "category", "not-a-number", null, null).blockingGet() })
    }
}
