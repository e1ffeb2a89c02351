package se.belleto.calritix.feature.edocument.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** One document of the customer's e-document inbox, as the bank lists it: [link] marks it read, [detailsLink] gives its details. */
@Parcelize
data class EDocument(
    val id: String = "",
    val title: String = "",
    val type: String = "",
    val heading: String = "",
    val creationDate: String = "",
    val isUnread: Boolean = false,
    val link: Link? = null,
    val detailsLink: Link? = null,
) : Parcelable

/** A document type to search by (or a sort order): its shown [name] and the bank's [key]. */
@Parcelize
data class EDocumentSearchKeyName(val name: String = "", val key: String? = null) : Parcelable

/** A page of the inbox. */
data class EDocumentsResponse(val documents: List<EDocument>? = null)

/** The document types and sort orders the inbox can search by. */
data class EDocumentSearchKeysResponse(val searchKeyNames: List<EDocumentSearchKeyName>? = null)

/** The persons whose documents the customer may read, and the document types that have documents. */
data class EDocumentOverviewResponse(
    val relatedPersons: List<se.belleto.calritix.feature.edocument.model.RelatedPerson>? = null,
    val filters: List<EDocumentSearchKeyName>? = null,
    val searchKeysLink: Link? = null,
)
