/*
 * Rebuilds a NewAgreementsSection's list from signing step data. The old items are cleared first.
 * Agreements that are not existing, may be signed and are not of type COS_UCL are kept. Each one
 * becomes a left-checkbox selection item followed by a full-bleed divider. A row shows the title,
 * an approve-by caption and a signature count. Its checked state comes from the selected ids in
 * the section's cache. Ticking a row calls toggleSelection with that agreement, and the finished
 * list goes to submitItems.
 */
package se.belleto.calritix.feature.esigning.sections

import java.util.Objects

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.esigning.SigningStepDataModel
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal suspend fun NewAgreementsSection.updateItemsCoroutine(selectableAgreements: ArrayList<SigningStepDataModel>) {

    clearItems()

    // Only agreements that are not existing and that may be signed are listed
    val filteredItems = selectableAgreements.filter { agreement ->
        agreement.existing == false
            && agreement.allowedToSign == true
            && agreement.agreementType != "COS_UCL"
    }

    // Build a selection item and a divider for each agreement
    buildList<Item<*>> {
        filteredItems.forEach { agreement ->
            val paramHash = Objects.hash(R.layout.oak_selection_item, agreement).toLong()
            val headerText = agreement.title
            val currentDate = agreement.currentDate
            val approveByDate = agreement.approveByDate
            // Same wording as formatApprovedByText, but it compares with Convert.isSameDay against
            // the agreement's own current date.
            val approveByText = if (approveByDate == null) {
                null
            } else {
                String.format(
                    context.getString(R.string.edocument_e_signing_flow_agreement_approve_by_text),
                    if (Convert.isSameDay(approveByDate, currentDate)) {
                        context.getString(R.string.generic_today)
                    } else {
                        Convert.formatDate(approveByDate)
                    }
                )
            }
            // With no signatures list the status caption is null. Otherwise the count picks the
            // plural form and fills it in, so three signatures give the plural text with 3.
            val statusText = agreement.signatures?.let {
                context.resources.getQuantityString(
                    R.plurals.edocument_e_signing_flow_current_status_description,
                    it.size,
                    it.size
                )
            }
            val message = buildList<OakText> {
                if (agreement.allowedToSign == false && agreement.agreementType == "COS_UCL") {
                    add(OakText(R.string.edocument_e_signing_not_allowed_to_sign_message))
                }
            }
            // Reads the section's cache once into a local, so the selection check below uses one
            // value.
            val cache = cache

            // A row starts checked only when the cache holds this agreement's id. A null cache or
            // a missing id leaves it unchecked.
            val itemSelectionConfig = SelectionConfig(
                selectionType = SelectionType.LEFT_CHECKBOX,
                selected = cache?.selected?.firstOrNull { it == agreement.id } != null,
                selectable = agreement.allowedToSign == true && agreement.agreementType != "COS_UCL",
                onSelectionChanged = { toggleSelection(agreement) },
            )

            addAll(
                listOfNotNull(
                    OakSelectionItem(
                        selectionConfig = itemSelectionConfig,
                        headerTextConfig = MaxTextConfig.from(OakText(headerText)),
                        captionBody1TextConfig = TextConfig(OakText(approveByText), null),
                        captionBody2TextConfig = TextConfig(OakText(statusText), null),
                        haloTextConfig = null,
                        haloTextColor = null,
                        actionListener = null,
                        messages = message,
                        paramHash = paramHash
                    ),
                    OakFullBleedDividerItem(
                        paramHash = Objects.hash(R.layout.oak_full_bleed_divider_item, agreement).toLong()
                    )
                )
            )
        }
    }.also {
        // Hands the whole new list over at once, with an empty completion callback.
        submitItems(it) {}
    }
}
