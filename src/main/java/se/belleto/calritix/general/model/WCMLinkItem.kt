package se.belleto.calritix.general.model

import com.google.gson.annotations.SerializedName

/** One link of the content server: its [key] (as "Complainlink") and its URL-encoded address. */
data class WCMLinkItem(
    val key: String? = null,
    @SerializedName("value") private val linkValue: String? = null,
) {
    fun getValue(): String? = linkValue
}
