package se.belleto.calritix.core.datamodels

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * A server link: where a request goes and with which method. [url] may be relative to the bank
 * server until [resolve] makes it absolute.
 */
@Parcelize
data class Link(
    val method: HttpMethod = HttpMethod.GET,
    @SerializedName(value = "href", alternate = ["url", "uri"]) var url: String = "",
) : Parcelable {
    constructor(url: String) : this(HttpMethod.GET, url)

    val uri: String get() = url

    val href: String get() = url

    /** Makes a relative [url] absolute against the bank server's base URL. */
    fun resolve(): Link = apply { url = BelletoNetworkConfig.resolve(url) }
}

/** The links a server answer carries, by name. */
@Parcelize
data class Links(val links: Map<String, Link> = emptyMap()) : Parcelable {
    operator fun get(name: String): Link? = links[name]

    /** The link to go on with (the next step of a flow). */
    val continueLink: Link? get() = links["continue"]

    /** The link that sends a verification code to a mobile number and checks it. */
    fun mobileNumberVerificationLink(): Link? = links["mobileNumberVerification"]

    /** The link to an item's details. */
    fun detailsLink(): Link? = links["details"]

    /** The link that removes the item. */
    fun deleteLink(): Link? = links["delete"]

    /** The agreement to sign. */
    fun getSigningLink(): Link? = links["signing"]

    /** The link a step answers with when it names no other: "default", else the only one. */
    fun getDefaultLink(): Link? = links["default"] ?: links.values.singleOrNull()
}
