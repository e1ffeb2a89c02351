/*
 * Builds the list content for an identity-control terms step as a Groupie Section: a step title, a
 * description, two document rows and a switch row that can show an error. Every updateItems call
 * rebuilds the whole item list, and init makes the first call with the switch off and no error.
 * The section keeps no state between calls. The caller owns the checked and error values, gets
 * switch taps through the callback, and must pass the new values back through updateItems for the
 * rows to show them.
 */
package se.belleto.calritix.settings.bankid.reonboard.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The two link callbacks go straight to the document rows, and the third receives the switch value
 * the user asked for.
 */
class ReOnboardIdControlTermsSection(
    private val onGeneralTermsClicked: () -> Unit,
    private val onPreContractInformationClicked: () -> Unit,
    private val onIdControlCheckboxClicked: (Boolean) -> Unit
) : Section() {

    init {
        // Fills the section at construction, with the switch off and no error, so it is never
        // empty when first attached.
        updateItems(showError = false, checked = false)
    }

    /**
     * Rebuilds all five rows from the given flags. The switch callback captures this call's
     * checked, so with checked = false a tap sends true, and until updateItems is called again
     * with true a second tap also sends true. showError = true adds exactly one error message
     * under the switch, and false leaves that list empty.
     */
    fun updateItems(showError: Boolean, checked: Boolean) {
        // Both step numbers are read through ApplicationContext.context, so this throws if that
        // context has not been set before the section is built.
        val topInfoGroup = listOf<Item<*>>(
                OakPageTitleStepsItem(
                        step = ApplicationContext.context.resources.getInteger(R.integer.re_onboard_bankid_id_control_step_counter_two),
                        maxStep = ApplicationContext.context.resources.getInteger(R.integer.re_onboard_bankid_id_control_step_counter_max_steps),
                        titleText = OakText(R.string.re_onboard_bankid_id_control_terms_header)
                ),
                OakCopyTextItem(
                        text = OakText(R.string.re_onboard_bankid_id_control_terms_description)
                ),
                OakListItem(
                        leftDrawable = R.drawable.oak_ic_documents,
                        firstLineConfig = TextConfig(
                                text = OakText(R.string.re_onboard_bankid_id_control_terms_link1),
                                maxLines = MaxLinesConfig(
                                        Int.MAX_VALUE
                                )
                        ),
                        onItemClick = onGeneralTermsClicked
                ),
                OakListItem(
                        leftDrawable = R.drawable.oak_ic_documents,
                        firstLineConfig = TextConfig(
                                text = OakText(R.string.re_onboard_bankid_id_control_terms_link2),
                                maxLines = MaxLinesConfig(
                                        Int.MAX_VALUE
                                )
                        ),
                        onItemClick = onPreContractInformationClicked
                ),
                OakSelectionItem(
                        firstLineConfig = TextConfig(
                                text = OakText(R.string.re_onboard_bankid_id_control_terms_switch),
                                maxLines = MaxLinesConfig(
                                        Int.MAX_VALUE
                                )
                        ),
                        selectionConfig = SelectionConfig(
                                type = SelectionType.RIGHT_SWITCH,
                                isSelected = checked
                        ),
                        contentDescription = null,
                        onItemClickConfig = OnItemClickConfig(
                                OakText(R.string.re_onboard_bankid_id_control_terms_switch),
                                onClick = { onIdControlCheckboxClicked(!checked) }
                        ),
                        errorMessages = if (showError) listOf(OakText(R.string.re_onboard_bankid_id_control_terms_error_text)) else emptyList()
                ))
        // Replaces the section's current items with this newly built list.
        update(topInfoGroup)
    }

}
