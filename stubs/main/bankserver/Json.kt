// Stand-in for the bank's back end (not to be had here): JSON helpers of the loopback bank server (gson trees).
package bankserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.math.BigDecimal

val gson: Gson = GsonBuilder().serializeNulls().setPrettyPrinting().create()

/** Any value (map, list, data class, JsonElement) as a JSON tree. */
fun tree(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    else -> gson.toJsonTree(value)
}

/** 200 with [value] as body. */
fun ok(value: Any?) = Response(200, tree(value))

/** 201 with [value] as body. */
fun created(value: Any?) = Response(201, tree(value))

/** 204, no body. */
fun noContent() = Response(204, null)

/** A JSON object from pairs, e.g. `obj("status" to "PENDING")`. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) add(k, tree(v))
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

fun JsonObject.num(name: String): BigDecimal? = get(name)?.takeUnless { it.isJsonNull }?.asBigDecimal

fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean

fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

fun JsonObject.objOrNull(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

/** The array [name] of this object, added empty when it is missing (so routes can append to it). */
fun JsonObject.array(name: String): JsonArray =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(name, it) }

/** The objects of the array [name] (none when it is missing). */
fun JsonObject.objects(name: String): List<JsonObject> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()

/** The element of [name] whose "id" is [id]. */
fun JsonObject.byId(name: String, id: String): JsonObject? = objects(name).firstOrNull { it.str("id") == id }

/** A copy of this object without the named members (e.g. the secrets of a customer). */
fun JsonObject.without(vararg names: String): JsonObject = deepCopy().apply { names.forEach { remove(it) } }

/**
 * Merges [source] into this object: objects member by member; arrays element by element, where an object
 * element with the "id" (or "personalNumber") of one already there is merged into it, any other is added.
 */
fun JsonObject.mergeFrom(source: JsonObject) {
    for ((key, value) in source.entrySet()) {
        val mine = get(key)
        when {
            mine != null && mine.isJsonObject && value.isJsonObject -> mine.asJsonObject.mergeFrom(value.asJsonObject)
            mine != null && mine.isJsonArray && value.isJsonArray -> {
                val target = mine.asJsonArray
                for (element in value.asJsonArray) {
                    val match = identity(element)?.let { id ->
                        target.firstOrNull { identity(it) == id }
                    }
                    if (match != null) match.asJsonObject.mergeFrom(element.asJsonObject) else target.add(element.deepCopy())
                }
            }
            else -> add(key, value.deepCopy())
        }
    }
}

private fun identity(element: JsonElement): String? =
    if (element.isJsonObject) element.asJsonObject.let { it.str("id") ?: it.str("personalNumber") } else null
