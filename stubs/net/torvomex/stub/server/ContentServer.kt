// Stand-in for the content server (WordPress-style JSON API) and the auth server: neither can be reached from here. Serves every path of MainApi and AuthorizedApi from content.json, computing each answer from the request.
package net.torvomex.stub.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Posts come newest first, PAGE_SIZE a page. A post with "roles" is shown only on the authorized
 * paths to a user holding the role named in the path. Tokens, registrations, subscriptions,
 * views, feedback and device tokens live in memory until the server stops.
 */
class ContentServer {

    private class HttpError(val status: Int, message: String) : Exception(message)

    private class Request(exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.rawPath
        val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
        val authorization: String? = exchange.requestHeaders.getFirst("Authorization")
        val contentType: String = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

        val form: Map<String, String> get() = parseForm(body)
        val json: JsonObject get() = JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject
    }

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val dataText = loadData()
    private val data: JsonObject = JsonParser.parseString(dataText).asJsonObject
    private val hash = MessageDigest.getInstance("SHA-1").digest(dataText.toByteArray())
        .joinToString("") { "%02x".format(it) }.take(12)

    private val users: MutableList<JsonObject> = data.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val accessTokens = mutableMapOf<String, JsonObject>()
    private val refreshTokens = mutableMapOf<String, JsonObject>()
    private val resetKeys = mutableMapOf<String, String>()
    private val views = mutableMapOf<Int, Int>()
    private val feedback = mutableListOf<Map<String, String>>()
    private val deviceTokens = mutableMapOf<String, String>()

    private var server: HttpServer? = null

    /**
     * Listens on the loopback address; port 0 takes a free port. Returns the bound port.
     */
    fun start(port: Int): Int {
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { exchange -> respond(exchange) }
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun respond(exchange: HttpExchange) {
        val (status, answer) = try {
            200 to route(Request(exchange))
        } catch (e: HttpError) {
            e.status to error(e.message)
        } catch (e: Exception) {
            500 to error(e.toString())
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(request: Request): JsonElement {
        val segments = request.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val route = "${request.method} ${segments.joinToString("/")}"
        return when {
            route == "POST wp-json/lvjsonapi/initData" ->
                obj("hash" to hash, "menu" to data["menu"])
            route.matches(Regex("POST wp-json/lvjsonapi/posts/[^/]+")) -> posts(request, null)
            route.matches(Regex("POST wp-json/lvjsonapi/authorized/posts/[^/]+/[^/]+")) ->
                posts(request, authorizedRole(request, segments[4]))
            route.matches(Regex("POST wp-json/lvjsonapi/taxonomies/[^/]+")) -> taxonomies(request)
            route.matches(Regex("POST wp-json/lvjsonapi/authorized/taxonomies/[^/]+/[^/]+")) -> {
                authorizedRole(request, segments[4])
                taxonomies(request)
            }
            route.matches(Regex("POST wp-json/lvjsonapi/searchdata/[^/]+")) -> searchData(request, null)
            route.matches(Regex("POST wp-json/lvjsonapi/authorized/searchdata/[^/]+/[^/]+")) ->
                searchData(request, authorizedRole(request, segments[4]))
            route == "POST wp-json/lvjsonapi/feedback" -> feedback(request)
            route == "POST wp-json/lvjsonapi/view" -> view(request.form)
            route == "POST thepushserver/savetoken" -> saveDeviceToken(request.form)
            route == "POST thepushserver/deletetoken" -> {
                val removed = deviceTokens.remove(request.query["device_token"]) != null
                obj("success" to removed, "count" to deviceTokens.size)
            }
            route == "GET wp-json/torvomex/v1/google_block_posts" ->
                JsonArray().apply { data.getAsJsonArray("blocked").forEach { add(obj("id" to it)) } }
            route == "POST auth-server/oauth/token" -> token(request.form)
            route == "GET auth-server/user" -> obj("user" to userJson(requireUser(request)))
            route == "POST wp-json/torvomex/v1/user/update-subscription" -> updateSubscription(request)
            route.matches(Regex("GET wp-json/torvomex/v1/member/[^/]*")) -> {
                val user = requireUser(request)
                if (user["ID"].asString != segments[4]) throw HttpError(403, "not your account")
                obj("success" to true, "data" to userJson(user))
            }
            route == "POST wp-json/lvjsonapi/register" -> register(request.json)
            route == "POST wp-json/lvjsonapi/send-reset-password-link" -> sendResetLink(request.query)
            route == "POST wp-json/lvjsonapi/reset-password" -> resetPassword(request.query)
            else -> throw HttpError(404, "no route ${request.method} ${request.path}")
        }
    }

    /**
     * With "date": posts modified after it (of category_id unless 0) and the ids deleted after
     * it. Otherwise: posts of post_type (and id), narrowed to the term taxonomy_id of taxonomy.
     */
    private fun posts(request: Request, role: String?): JsonElement {
        val query = request.json
        val page = query.number("page")?.toInt() ?: 1
        val date = query.number("date")?.toLong()
        if (date != null) {
            val categoryId = query.number("category_id")?.toInt() ?: 0
            val changed = visiblePosts(role).filter { post ->
                post["modified"].asLong > date && (categoryId == 0 || post.hasTerm(null, categoryId))
            }
            val deleted = data.getAsJsonArray("deleted").map { it.asJsonObject }
                .filter { it["date"].asLong > date }
                .map { it["id"].asInt }
            return obj("posts" to page(changed, page), "deleted" to deleted)
        }
        val id = query.number("id")?.toInt()
        val postType = query.string("post_type")
        val taxonomy = query.string("taxonomy")
        val taxonomyId = query.string("taxonomy_id")?.toInt()
        val matching = visiblePosts(role).filter { post ->
            (id == null || post["id"].asInt == id) &&
                (postType == null || post["post_type"].asString == postType) &&
                (taxonomyId == null || post.hasTerm(taxonomy, taxonomyId))
        }
        return obj("posts" to page(matching, page))
    }

    private fun taxonomies(request: Request): JsonElement {
        val query = request.json
        val postType = query.string("post_type")
        val taxonomy = query.string("taxonomy")
        val terms = data.getAsJsonArray("taxonomies").map { it.asJsonObject }.filter { term ->
            (postType == null || term["post_type"].asString == postType) &&
                (taxonomy == null || term["taxonomy"].asString == taxonomy)
        }
        return obj("taxonomies" to terms)
    }

    private fun searchData(request: Request, role: String?): JsonElement {
        val postType = request.json.string("post_type")
        return obj("posts" to visiblePosts(role).filter { postType == null || it["post_type"].asString == postType })
    }

    private fun view(form: Map<String, String>): JsonElement {
        val id = form["id"]?.toInt() ?: throw HttpError(400, "id missing")
        val post = data.getAsJsonArray("posts").map { it.asJsonObject }
            .firstOrNull { it["id"].asInt == id && it["post_type"].asString == form["type"] }
            ?: throw HttpError(404, "no ${form["type"]} $id")
        val count = (views[id] ?: post["views"]?.asInt ?: 0) + 1
        views[id] = count
        return obj("success" to true, "views" to count)
    }

    /**
     * Keeps the text fields of the multipart form; name, email and description are required.
     */
    private fun feedback(request: Request): JsonElement {
        val boundary = request.contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(400, "multipart form expected")
        val fields = request.body.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            name to if (part.contains("filename=")) "${value.length} bytes" else value
        }.toMap()
        val missing = listOf("name", "email", "description").filter { fields[it].isNullOrBlank() }
        if (missing.isNotEmpty()) throw HttpError(400, "missing $missing")
        feedback.add(fields)
        return obj("success" to true, "id" to feedback.size)
    }

    private fun saveDeviceToken(form: Map<String, String>): JsonElement {
        val token = form["device_token"]
        if (token.isNullOrEmpty()) throw HttpError(400, "device_token missing")
        deviceTokens[token] = "${form["device_type"]} ${form["device_info"]}"
        return obj("success" to true, "count" to deviceTokens.size)
    }

    private fun token(form: Map<String, String>): JsonElement {
        val user = when (form["grant_type"]) {
            "password" -> users.firstOrNull { user ->
                (user["user_email"].asString == form["username"] || user["user_login"].asString == form["username"]) &&
                    user["password"].asString == form["password"]
            } ?: throw HttpError(400, "invalid_grant: bad credentials")
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])
                ?: throw HttpError(400, "invalid_grant: unknown refresh token")
            else -> throw HttpError(400, "unsupported_grant_type")
        }
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user
        refreshTokens[refresh] = user
        // The answer announces a lifetime of 3600 seconds, as an OAuth token response does, but
        // this stub never checks it: an issued access token stays valid in accessTokens until the
        // server stops, even after its refresh token has been used.
        return obj("access_token" to access, "refresh_token" to refresh, "token_type" to "bearer", "expires_in" to 3600)
    }

    private fun register(body: JsonObject): JsonElement {
        val email = body.string("email")
        val password = body.string("password")
        val nickname = body.string("nickname")
        if (email.isNullOrBlank() || password.isNullOrBlank() || nickname.isNullOrBlank()) {
            return obj("success" to false, "message" to "email, password and nickname are required")
        }
        if (users.any { it["user_email"].asString == email || it["user_login"].asString == nickname }) {
            return obj("success" to false, "message" to "email or nickname already registered")
        }
        users.add(
            obj(
                "ID" to (users.maxOf { it["ID"].asLong } + 1), "user_email" to email, "password" to password,
                "user_login" to nickname, "user_nicename" to nickname.lowercase(),
                "user_registered" to format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
                "roles" to listOf("subscriber"), "priority_role" to "subscriber"
            )
        )
        return obj("success" to true)
    }

    /**
     * action "add" grants role with a 30-day subscription from now; "remove" takes both away.
     */
    private fun updateSubscription(request: Request): JsonElement {
        val user = requireUser(request)
        val query = request.query
        if (user["ID"].asString != query["user_id"]) throw HttpError(403, "not your account")
        val role = query["role"] ?: throw HttpError(400, "role missing")
        val roles = user.getAsJsonArray("roles")
        when (query["action"]) {
            "add" -> {
                if (!roles.contains(gson.toJsonTree(role))) roles.add(role)
                user.addProperty("priority_role", role)
                val now = System.currentTimeMillis() / 1000
                val end = now + 30L * 24 * 3600
                val pages = data.getAsJsonObject("subscription_pages")
                user.add(
                    "subscription", obj(
                        "subscribe" to pages["subscribe"], "subscription_account" to pages["subscription_account"],
                        "productName" to query["subscriptionId"], "subscription_id" to query["subscriptionId"],
                        "subscription_collection_method" to "store", "subscription_customer" to query["purchaseToken"],
                        "planId" to query["subscriptionId"], "quantity" to 1,
                        "start_date_timestamp" to now, "start_date" to format(now * 1000, "yyyy-MM-dd"),
                        "end_date_timestamp" to end, "end_date" to format(end * 1000, "yyyy-MM-dd")
                    )
                )
            }
            "remove" -> {
                roles.remove(gson.toJsonTree(role))
                user.addProperty("priority_role", roles.firstOrNull()?.asString.orEmpty())
                user.remove("subscription")
            }
            else -> throw HttpError(400, "unknown action ${query["action"]}")
        }
        return obj("success" to true, "roles" to roles)
    }

    /**
     * The reset key would be mailed; here it is printed.
     */
    private fun sendResetLink(query: Map<String, String>): JsonElement {
        val user = users.firstOrNull { it["user_email"].asString == query["user_email"] }
            ?: return obj("success" to false, "message" to "unknown email")
        val key = UUID.randomUUID().toString()
        resetKeys[user["user_login"].asString] = key
        println("ContentServer: reset key for ${user["user_login"].asString}: $key")
        return obj("success" to true, "message" to "reset link sent")
    }

    private fun resetPassword(query: Map<String, String>): JsonElement {
        val login = query["login"]
        val password = query["password"]
        if (login == null || resetKeys[login] != query["key"]) return obj("success" to false, "message" to "invalid key")
        if (password.isNullOrEmpty() || password != query["password-confirm"]) {
            return obj("success" to false, "message" to "passwords differ")
        }
        users.first { it["user_login"].asString == login }.addProperty("password", password)
        resetKeys.remove(login)
        return obj("success" to true, "message" to "password changed")
    }

    private fun requireUser(request: Request): JsonObject =
        request.authorization?.removePrefix("Bearer ")?.let { accessTokens[it] }
            ?: throw HttpError(401, "invalid_token")

    /**
     * The role in an authorized path must be one the token's user holds.
     */
    private fun authorizedRole(request: Request, role: String): String {
        val user = requireUser(request)
        if (!user.getAsJsonArray("roles").contains(gson.toJsonTree(role))) throw HttpError(403, "role $role not held")
        return role
    }

    private fun visiblePosts(role: String?): List<JsonObject> =
        data.getAsJsonArray("posts").map { it.asJsonObject }
            .filter { post -> post["roles"]?.asJsonArray?.contains(gson.toJsonTree(role)) ?: true }
            .sortedByDescending { it["date"].asLong }

    private fun page(posts: List<JsonObject>, page: Int): List<JsonObject> =
        posts.drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE)

    private fun JsonObject.hasTerm(taxonomy: String?, id: Int): Boolean =
        getAsJsonArray("taxonomies").map { it.asJsonObject }
            .any { it["id"].asInt == id && (taxonomy == null || it["taxonomy"].asString == taxonomy) }

    private fun JsonObject.string(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.number(key: String): Number? = get(key)?.takeUnless { it.isJsonNull }?.asNumber

    /**
     * A user without a subscription still gets one carrying the subscribe and account pages, with
     * no dates (so it is not active).
     */
    private fun userJson(user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("password")
        if (!has("subscription")) add("subscription", data["subscription_pages"].deepCopy())
    }

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (key, value) -> add(key, value as? JsonElement ?: gson.toJsonTree(value)) }
    }

    private fun error(message: String?) = obj("success" to false, "message" to message)

    private fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    companion object {
        const val PAGE_SIZE = 5

        /** The data file, relative to the repository root; also looked up as a resource next to this class. */
        const val DATA_FILE = "stubs/net/torvomex/stub/server/content.json"

        private fun loadData(): String {
            val file = File(DATA_FILE)
            return if (file.exists()) file.readText()
            else ContentServer::class.java.getResource("content.json")!!.readText()
        }

        private fun parseForm(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }

        /**
         * Starts the server on the port given as first argument (default 8089) until the process ends.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = ContentServer().start(args.firstOrNull()?.toInt() ?: 8089)
            println("ContentServer listening on http://127.0.0.1:$port/")
        }
    }
}
