package se.belleto.calritix.core.datamodels

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.network.BelletoNetworkConfig

/**
 * A server link: where a request goes and with which method. [url] may be relative to the bank
 * server until [resolve] makes it absolute.
 */
@Parcelize
data class Link(
    val method: HttpMethod = HttpMethod.GET,
    var url: String = "",
) : Parcelable {

    /** Makes a relative [url] absolute against the bank server's base URL. */
    fun resolve(): Link = apply { url = BelletoNetworkConfig.resolve(url) }
}
