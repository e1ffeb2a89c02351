// Stand-in for the bank's back end (not to be had here): the request router of the loopback bank server.
package bankserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** A request as the routes see it: [params] come from `{name}` segments of the route's pattern. */
class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    /** Header names in lower case. */
    val headers: Map<String, String>,
    /** The JSON body; an empty object when the request has none. */
    val body: JsonObject,
    /** The session named by the request's `Authorization: Bearer <token>` header, if it is live. */
    val session: Session?
) {
    fun param(name: String): String = params.getValue(name)

    /** The logged-in session; a request without one is refused with 401. */
    fun requireSession(): Session =
        session ?: throw ApiError(401, "NOT_LOGGED_IN", "Du är inte inloggad.")

    /** A required string field of the body; a missing or blank one is refused with 400 naming the field. */
    fun field(name: String): String =
        body.str(name)?.takeIf { it.isNotBlank() }
            ?: throw ApiError(400, "MISSING_FIELD", "Fältet $name saknas.", name)
}

/**
 * An answer: [body] is written as JSON (none for 204); a file answer carries its [bytes] of [contentType] instead,
 * and any further [headers] (e.g. the file's name).
 */
class Response(
    val status: Int,
    val body: JsonElement?,
    val bytes: ByteArray? = null,
    val contentType: String? = null,
    val headers: Map<String, String> = emptyMap(),
)


/** A refusal: answered as `{"errorMessages": {"generalErrors" | "fieldErrors": [{code, message[, field]}]}}`. */
class ApiError(val status: Int, val code: String, override val message: String, val field: String? = null) :
    RuntimeException(message)

fun interface Handler {
    fun handle(request: Request, state: BankState): Response
}

/** One feature's routes (a Kotlin object that [BankServer] lists, or that another route set registers). */
interface Routes {
    fun register(router: Router)
}

/**
 * Method + path pattern -> handler. Patterns are paths relative to the server's root, with `{name}` for one
 * segment, e.g. `identification/bankid/mobile/{orderRef}`.
 */
class Router {
    private class Route(val method: String, val segments: List<String>, val handler: Handler)

    private val routes = mutableListOf<Route>()

    /** Link name -> (method, path): the hypermedia links the session hands to the app (see `session/links`). */
    val links = linkedMapOf<String, Pair<String, String>>()

    fun get(pattern: String, handler: Handler) = add("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = add("POST", pattern, handler)
    fun put(pattern: String, handler: Handler) = add("PUT", pattern, handler)
    fun delete(pattern: String, handler: Handler) = add("DELETE", pattern, handler)

    /** Link name -> the profiles that hold it; a link not named here is every profile's. */
    val linkHolders = mutableMapOf<String, (JsonObject) -> Boolean>()

    /** Names a route as a link of the logged-in session (the app finds it by [name]), of the profiles [heldBy] takes. */
    fun link(name: String, method: String, path: String, heldBy: ((JsonObject) -> Boolean)? = null) {
        links[name] = method to path.trim('/')
        if (heldBy != null) linkHolders[name] = heldBy
    }

    /** Link name -> the path it has for a profile, where that depends on the profile (else the path of [link]). */
    val linkPaths = mutableMapOf<String, (JsonObject) -> String>()

    fun pathOf(profile: JsonObject, name: String): String = linkPaths[name]?.invoke(profile) ?: links.getValue(name).second

    /** Whether [profile] holds the link [name]. */
    fun holds(profile: JsonObject, name: String): Boolean = linkHolders[name]?.invoke(profile) != false

    fun add(method: String, pattern: String, handler: Handler) {
        routes += Route(method, split(pattern), handler)
    }

    /** The handler and path parameters for [method] and [path]; null when no route matches. */
    fun find(method: String, path: String): Pair<Handler, Map<String, String>>? {
        val segments = split(path)
        for (route in routes) {
            if (route.method != method || route.segments.size != segments.size) continue
            val params = mutableMapOf<String, String>()
            val matches = route.segments.indices.all { i ->
                val p = route.segments[i]
                if (p.startsWith("{") && p.endsWith("}")) {
                    params[p.substring(1, p.length - 1)] = segments[i]
                    true
                } else {
                    p == segments[i]
                }
            }
            if (matches) return route.handler to params
        }
        return null
    }

    /** True when some route has this path under another method (answered 405, not 404). */
    fun hasPath(path: String): Boolean = routes.any { route ->
        val segments = split(path)
        route.segments.size == segments.size &&
            route.segments.indices.all { i -> route.segments[i].startsWith("{") || route.segments[i] == segments[i] }
    }

    private fun split(path: String) = path.trim('/').split('/').filter { it.isNotEmpty() }
}
