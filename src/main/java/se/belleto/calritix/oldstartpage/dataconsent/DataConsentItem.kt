/*
 * Shows a data-consent card whose description and button label depend on a DataConsentState. A tap
 * on the card calls onCardClicked. A tap on the button calls onActionClicked with the state the
 * item was built with. Because this is a data class, equality compares the state and both callback
 * references, so a new lambda instance makes an item unequal to an otherwise identical one.
 */
package se.belleto.calritix.oldstartpage.dataconsent

import androidx.viewbinding.ViewBindings
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
data class DataConsentItem(
    val dataConsentState: DataConsentState,
    val onCardClicked: () -> Unit,
    val onActionClicked: (DataConsentState) -> Unit,
) : SwidgetItem(Objects.hash(R.layout.swidget_item_consent)) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        // findChildViewById returns null when the layout lacks the id. The exception message
        // includes the resource name so the faulty layout is easy to find.
        val view = ViewBindings.findChildViewById<OakActionCardImageRight>(root, R.id.consent_card)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.consent_card)
            )
        view.apply {
            setContentText(OakText(getConsentStringId(dataConsentState)))
            setTitleStyle(OakActionCardImageRight.TitleStyle.BROWN)
            setButtonText(OakText(getActionStringId(dataConsentState)))
            setCardClickListener { onCardClicked.invoke() }
            // The state passed is the one captured at construction, not a value read again at
            // click time.
            setCardButtonClickListener { onActionClicked.invoke(dataConsentState) }
        }
    }

    override fun getLayout() = R.layout.swidget_item_consent

    /**
     * This when is exhaustive over the enum, so adding a DataConsentState value stops this mapper
     * and getActionStringId from compiling until the new value is mapped. UNKNOWN maps to
     * generic_empty in both.
     */
    private fun getConsentStringId(dataConsentState: DataConsentState): Int {
        return when (dataConsentState) {
            DataConsentState.ALL_CATEGORIES_ACCEPTED -> R.string.data_consent_card_description_all_categories
            DataConsentState.CUSTOM_CATEGORIES_ACCEPTED -> R.string.data_consent_card_description_custom_categories
            DataConsentState.NECESSARY_ACCEPTED -> R.string.data_consent_card_description_necessary_categories
            DataConsentState.UNKNOWN -> R.string.generic_empty
        }
    }

    private fun getActionStringId(dataConsentState: DataConsentState): Int {
        return when (dataConsentState) {
            // All-categories and custom-categories consent share the withdraw label. Only
            // NECESSARY_ACCEPTED offers the adjust-settings label.
            DataConsentState.ALL_CATEGORIES_ACCEPTED -> R.string.data_consent_card_action_button_withdraw_consent_text
            DataConsentState.CUSTOM_CATEGORIES_ACCEPTED -> R.string.data_consent_card_action_button_withdraw_consent_text
            DataConsentState.NECESSARY_ACCEPTED -> R.string.data_consent_card_action_button_adjust_settings_text
            DataConsentState.UNKNOWN -> R.string.generic_empty
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
    }
}
