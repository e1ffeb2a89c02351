package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.TextConfig

/**
 * Single picker row whose click is handed to onClick.
 */
class PickerSection(
    val onClick: () -> Unit
) : Section() {
    val placeholderRes: Int = R.string.generic_empty
    var titleRes: Int = R.string.sni_advisory_data_pension_question_occupational_collective_agreement_dropdown
    /**
     * Null means no selected label is shown, and the placeholder stays.
     */
    var selectedLabelRes: Int? = null
    val enabled: Boolean = true
    /**
     * The item is built once, in init. Later changes to titleRes or selectedLabelRes do not change
     * an item that is already added: the owner updates the section with a new one.
     */
    fun createPickerItem() = OakPickerItem(
        title = titleRes.toOakTextOrEmpty(),
        subtitleConfig = TextConfig(
            selectedLabelRes?.let { id -> ResourcesUtil.getString(id).toText() } ?: placeholderRes.toOakTextOrEmpty()
        ),
        onClick = onClick.takeIf { enabled }
    )

    init {
        add(createPickerItem())
    }
}
