/*
 * Builds the documents block of the insurance details list from related documents. Direct debit
 * consent documents are removed unless includeDirectDebit is set. Each remaining document becomes
 * an item with its name, an optional "in Swedish" note, a Link built from its next link, and its
 * external URL. Documents that cannot be opened or named are dropped. The same title goes on both
 * the list item and its info data.
 */
package se.belleto.calritix.feature.insurance.activity.details.extensions

import androidx.annotation.VisibleForTesting

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.details.model.DocumentClickData
import se.belleto.calritix.feature.insurance.extensions.nonlife.model.toHttpMethod
import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData
import se.belleto.calritix.feature.insurance.uimodel.DocumentItemUiData
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceDocumentType
import se.belleto.calritix.lib.insurance.nonlife.model.RelatedDocuments
import se.belleto.calritix.ui.utils.OakText

@VisibleForTesting
internal fun List<RelatedDocuments>.relatedDocumentsListItem(
    description: String? = null,
    hasTitle: Boolean = true,
    expanded: Boolean = false,
    title: String? = null,
    includeDirectDebit: Boolean = false
): DetailsListItemUiData {
    // With hasTitle false there is no title even if one is passed in. Otherwise a caller's title
    // replaces the default documents string.
    val listTitle = if (hasTitle) title ?: R.string.spim_insurance_details_documents.getResourceString() else null
    // Keeps input order. Filtering happens before mapping, so an excluded consent document never
    // produces an item.
    return DetailsListItemUiData(
        title = listTitle,
        infoUiData = DetailInfoUiData(
            title = listTitle,
            description = description,
            containerExpanded = expanded,
            documents = this
                .filter { if (!includeDirectDebit) it.documentType != InsuranceDocumentType.DIRECT_DEBIT_CONSENT else true }
                .mapNotNull { documents ->
                    val documentName = documents.title?.let { OakText(it) }
                    // The "in Swedish" note is added only when the app runs in another language.
                    val documentLanguage = if (!AppLocale.isSwedish) {
                        OakText(
                            R.string.spim_insurance_sign_up_documents_in_swedish
                        )
                    } else {
                        null
                    }

                    // Create a Link if we have a method.
                    val link = documents.links?.next?.let {
                        // If the next link's method cannot be turned into an HTTP method, the
                        // document has no Link, even though a next link exists.
                        val method = it.toHttpMethod() ?: return@let null
                        Link(method, it.uri)
                    }
                    val external = documents.externalUrl

                    // A document needs a title and at least one target. For example, a titled
                    // document with only an external URL is kept, while an untitled document with
                    // a valid Link is dropped.
                    if (documentName == null || (link == null && external == null)) return@mapNotNull null

                    // The click data carries the same name, link and external URL as the item, so
                    // the click handler can open whichever target exists.
                    val clickData = DocumentClickData(
                        documentName,
                        link,
                        external
                    )

                    DocumentItemUiData(
                        documentName,
                        documentLanguage,
                        link,
                        external,
                        clickData
                    )
                }
        )
    )
}
