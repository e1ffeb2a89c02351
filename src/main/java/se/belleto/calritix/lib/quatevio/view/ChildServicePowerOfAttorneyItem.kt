/*
 * A list row where the user confirms a power of attorney. Bind looks up six views and picks the
 * header and description texts from the view model's flow and the powerOfAttorneyType string. It
 * also mirrors the matching view-model flag in a switch and sends switch changes back to the view
 * model. The row observes errorState with observeForever and keeps that observer in errorObserver
 * so the next bind or unbind can remove it, and a click on the link goes to a
 * FragmentActionHandler.
 */
package se.belleto.calritix.lib.quatevio.view

import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadult.CreditSelectionListener
import se.belleto.calritix.lending.upcomingloanpayment.presentation.FragmentActionHandler
import se.belleto.calritix.lib.quatevio.PowerOfAttorneyAction
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.selection.OakSwitch
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakDetailHeader
import se.belleto.calritix.ui.text.OakErrorMessage

/**
 * The id is hashed from the layout id alone, so every instance of this item gets the same id.
 */
class ChildServicePowerOfAttorneyItem(
    val viewModel: QuateVioViewModel,
    val powerOfAttorneyType: String?,
    val listener: PowerOfAttorneyAction
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_child_service_power_of_attorney).toLong()) {

    /**
     * Holds the observer registered in bind. It is null before the first bind and after unbind.
     */
    private var errorObserver: CreditSelectionListener? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // Lookups run in the order error text, link, copy text, sub header, switch, switch text.
        // The first one that returns null ends bind with a NullPointerException naming that view,
        // before anything is set on the views.
        val message = ViewBindings.findChildViewById<OakErrorMessage>(itemView, R.id.list_item_error_text)
        if (message != null) {
            val link = ViewBindings.findChildViewById<OakLink>(itemView, R.id.list_item_link)
            if (link != null) {
                val copyText = ViewBindings.findChildViewById<OakCopyText>(itemView, R.id.list_item_power_of_attorney_copy_text)
                if (copyText != null) {
                    val subHeader = ViewBindings.findChildViewById<OakDetailHeader>(itemView, R.id.list_item_power_of_attorney_sub_header)
                    if (subHeader != null) {
                        val powerOfAttorneySwitch = ViewBindings.findChildViewById<OakSwitch>(itemView, R.id.list_item_power_of_attorney_switch_item_switch)
                        if (powerOfAttorneySwitch != null) {
                            val switchText = ViewBindings.findChildViewById<OakDetailHeader>(itemView, R.id.list_item_power_of_attorney_switch_item_text)
                            if (switchText != null) {
                                // The header depends only on hasOwnPowerOfAttorney, not on the
                                // flow or the type.
                                subHeader.setText(
                                    if (viewModel.hasOwnPowerOfAttorney()) R.string.child_services_connect_digital_details_about_your_child_confirm_you_have_power_of_attorney_text
                                    else R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_text
                                )
                                // Branches are tried top down, so in the connect digital flow the
                                // type is ignored. For example, the register child flow with type
                                // eSavingsPoA shows the e-savings text, while the register child
                                // flow with a null type, or neither flow, shows the oral text.
                                copyText.setText(
                                    when {
                                        viewModel.isConnectDigitalFlow() && !viewModel.hasOwnPowerOfAttorney() ->
                                            R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_description_text
                                        viewModel.isConnectDigitalFlow() && viewModel.hasOwnPowerOfAttorney() ->
                                            R.string.child_services_connect_digital_details_about_your_child_confirm_you_have_power_of_attorney_description_text
                                        viewModel.isRegisterChildFlow() && powerOfAttorneyType == "youthAccountAndConnectDigitalYouthPoA" ->
                                            R.string.child_services_register_your_child_youth_account_and_connect_digital_youth_power_of_attorney_text
                                        viewModel.isRegisterChildFlow() && powerOfAttorneyType == "youthAccountPoA" ->
                                            R.string.child_services_register_your_child_youth_account_power_of_attorney_text
                                        viewModel.isRegisterChildFlow() && powerOfAttorneyType == "eSavingsPoA" ->
                                            R.string.child_services_register_your_child_e_savings_power_of_attorney_text
                                        else -> R.string.child_services_register_your_child_oral_power_of_attorney_text
                                    }
                                )
                                // Both youth types share hasYouthAccountPowerOfAttorney, so they
                                // show the same stored answer.
                                powerOfAttorneySwitch.setChecked(
                                    when (powerOfAttorneyType) {
                                        "youthAccountAndConnectDigitalYouthPoA", "youthAccountPoA" -> viewModel.hasYouthAccountPowerOfAttorney
                                        "eSavingsPoA" -> viewModel.hasESavingsPowerOfAttorney
                                        else -> viewModel.hasOralPowerOfAttorney
                                    }
                                )
                                // This is set after setChecked, so the value loaded from the view
                                // model is not reported through this listener. Each change goes to
                                // the setter for the same type grouping as above.
                                powerOfAttorneySwitch.setOnCheckedChangeListener { _, isChecked ->
                                    when (powerOfAttorneyType) {
                                        "youthAccountAndConnectDigitalYouthPoA", "youthAccountPoA" -> viewModel.onYouthAccountPowerOfAttorneyChecked(isChecked)
                                        "eSavingsPoA" -> viewModel.onESavingsPowerOfAttorneyChecked(isChecked)
                                        else -> viewModel.onOralPowerOfAttorneyChecked(isChecked)
                                    }
                                }
                                // observeForever is not tied to a lifecycle, so the observer of an
                                // earlier bind is removed before a new one is added, and in unbind.
                                errorObserver?.let { viewModel.errorState.removeObserver(it) }
                                // As with any LiveData observer, a value already set on errorState
                                // is delivered at once when it is registered.
                                errorObserver = CreditSelectionListener(13, message, this).also { viewModel.errorState.observeForever(it) }
                                link.setOakLinkClickListener(FragmentActionHandler(this, 5))
                                // Returning here skips the throws below, which are reached only
                                // when a lookup failed.
                                return
                            }
                            throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_power_of_attorney_switch_item_text))
                        }
                        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_power_of_attorney_switch_item_switch))
                    }
                    throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_power_of_attorney_sub_header))
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_power_of_attorney_copy_text))
            }
            throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_link))
        }
        throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.list_item_error_text))
    }

    /**
     * Removes the forever observer so it does not outlive the bound view. Clearing the field means
     * a later bind starts with no observer to remove.
     */
    override fun unbind(viewHolder: ViewHolder) {
        errorObserver?.let { viewModel.errorState.removeObserver(it) }
        errorObserver = null
        super.unbind(viewHolder)
    }

    /**
     * This is the same layout id that the item id is hashed from.
     */
    override fun getLayout(): Int {
        return R.layout.list_item_child_service_power_of_attorney
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
