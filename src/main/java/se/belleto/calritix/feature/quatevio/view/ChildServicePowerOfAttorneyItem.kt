/*
 * Shows a power-of-attorney confirmation row whose heading and body texts depend on the view
 * model's flow and on powerOfAttorneyType, and whose switch starts from the matching accepted
 * flag. Switch changes go to the callback rather than into the view model. An error label is tied
 * to the view model's powerOfAttorneyError for as long as the item stays bound.
 */
package se.belleto.calritix.feature.quatevio.view

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.ListItemChildServicePowerOfAttorneyBinding
import se.belleto.calritix.feature.quatevio.viewmodel.QuateVioViewModel

class ChildServicePowerOfAttorneyItem(
    val viewModel: QuateVioViewModel,
    val powerOfAttorneyType: String?,
    val callback: (Boolean) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_child_service_power_of_attorney).toLong()) {

    /**
     * Held so the exact observer instance can be passed to removeObserver later; null before the
     * first bind and after unbind.
     */
    private var errorObserver: Observer<Boolean?>? = null

    override fun getLayout(): Int = R.layout.list_item_child_service_power_of_attorney

    override fun bind(viewHolder: ViewHolder, position: Int) {

        val binding = ListItemChildServicePowerOfAttorneyBinding.bind(viewHolder.itemView).apply {

            listItemPowerOfAttorneySubHeader.apply {

                setText(when (viewModel.isConfirmingOwnPowerOfAttorney()) {
                    true -> R.string.child_services_connect_digital_details_about_your_child_confirm_you_have_power_of_attorney_text
                    false -> R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_text
                })
            }

            listItemPowerOfAttorneyCopyText.apply {

                // Checked in order, so the connect-digital flow wins over powerOfAttorneyType; any
                // other case, including a type that matches none or a flow that is neither, gets
                // the oral text.
                setText(when {

                    viewModel.isConnectDigitalFlow() && viewModel.isConfirmingOwnPowerOfAttorney().not() -> {
                        R.string.child_services_connect_digital_details_about_your_child_confirm_power_of_attorney_description_text
                    }

                    viewModel.isConnectDigitalFlow() && viewModel.isConfirmingOwnPowerOfAttorney() -> {
                        R.string.child_services_connect_digital_details_about_your_child_confirm_you_have_power_of_attorney_description_text
                    }

                    viewModel.isRegisterChildFlow() && powerOfAttorneyType == "youthAccountAndConnectDigitalYouthPoA" -> {
                        R.string.child_services_register_your_child_youth_account_and_connect_digital_youth_power_of_attorney_text
                    }

                    viewModel.isRegisterChildFlow() && powerOfAttorneyType == "youthAccountPoA" -> {
                        R.string.child_services_register_your_child_youth_account_power_of_attorney_text
                    }

                    viewModel.isRegisterChildFlow() && powerOfAttorneyType == "eSavingsPoA" -> {
                        R.string.child_services_register_your_child_e_savings_power_of_attorney_text
                    }

                    else -> {
                        R.string.child_services_register_your_child_oral_power_of_attorney_text
                    }
                })
            }

            // Both youth types read the same youthAccountPowerOfAttorneyAccepted flag, while null
            // or an unknown type falls back to the oral flag; for example "eSavingsPoA" reads
            // eSavingsPowerOfAttorneyAccepted.
            val liveSwitchState = when (powerOfAttorneyType) {
                "youthAccountAndConnectDigitalYouthPoA" -> viewModel.youthAccountPowerOfAttorneyAccepted
                "youthAccountPoA" -> viewModel.youthAccountPowerOfAttorneyAccepted
                "eSavingsPoA" -> viewModel.eSavingsPowerOfAttorneyAccepted
                else -> viewModel.oralPowerOfAttorneyAccepted
            }

            listItemPowerOfAttorneySwitchItemSwitch.apply {
                setChecked(liveSwitchState)
                // This item does not write the state back itself; the callback receives the new
                // checked state.
                setOnCheckedChangeListener { callback.invoke(this.isChecked) }
            }

            // The forever-observer is replaced on every bind and removed in unbind.
            errorObserver?.let { viewModel.powerOfAttorneyError.removeObserver(it) }
            // Comparing with true keeps the label hidden for both false and null.
            errorObserver = Observer<Boolean?> { hasError -> listItemErrorText.isVisible = hasError == true }
                .also { viewModel.powerOfAttorneyError.observeForever(it) }

            listItemLink.setOakLinkClickListener { }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        // Without this removal the forever-observer would keep the item and its bound views
        // reachable after the row is recycled.
        errorObserver?.let { viewModel.powerOfAttorneyError.removeObserver(it) }
        errorObserver = null
        super.unbind(viewHolder)
    }

    companion object {
        const val DEFAULT_ID = 0x00
    }
}
