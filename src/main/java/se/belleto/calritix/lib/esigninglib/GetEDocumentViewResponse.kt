package se.belleto.calritix.lib.esigninglib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.HttpMethod

/**
 * Where a document of the bank is shown: the page at [strippedUrl], asked for with [method] and the [ticket] under
 * the name [param]; an [isInternal] one is fetched by the app itself.
 */
@Parcelize
data class GetEDocumentViewResponse(
    val strippedUrl: String? = null,
    val ticket: String? = null,
    val param: String? = null,
    val method: HttpMethod? = null,
    val isInternal: Boolean = false,
) : Parcelable
