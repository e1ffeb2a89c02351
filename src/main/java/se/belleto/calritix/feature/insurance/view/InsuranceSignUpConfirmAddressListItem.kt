package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.insurance.databinding.ListItemInsuranceSignUpHomeConfirmAddressBinding
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.sparbankerna.calritix.R

/**
 * The residence a home sign-up confirms: its living space, non-living space and building year, as the bank found them
 * and the customer may correct them (kept in [viewModel]); once [confirmed] (the application sent) they are fixed.
 * The link tells what they mean ([openLinkOnClickListener]). [callBelletoOnClickListener] (calling the bank) has no
 * view of this form to start it.
 */
class InsuranceSignUpConfirmAddressListItem(
    private val viewModel: InsurancesSignUpHomeViewModel,
    private val confirmed: Boolean,
    private val callBelletoOnClickListener: () -> Unit,
    private val openLinkOnClickListener: (View) -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_sign_up_home_confirm_address

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemInsuranceSignUpHomeConfirmAddressBinding.bind(viewHolder.itemView)
        binding.livingSpaceText.keep(viewModel.livingSpace?.toString()) { viewModel.livingSpace = it?.toIntOrNull() }
        binding.nonLivingSpaceText.keep(viewModel.nonLivingSpace?.toString()) { viewModel.nonLivingSpace = it?.toIntOrNull() }
        binding.buildingYearText.keep(viewModel.buildingYearLiveData.value) { viewModel.buildingYearLiveData.value = it }
        // A flat has neither non-living space nor building year of its own.
        val isProperty = viewModel.selectedProduct?.type?.signUpRequiresPropertyLookup == true
        binding.nonLivingSpaceLayout.visibility = if (isProperty) View.VISIBLE else View.GONE
        binding.buildingYearLayout.visibility = if (isProperty) View.VISIBLE else View.GONE
        binding.aboutLivingSpace.setOnClickListener(openLinkOnClickListener)
    }

    /** Shows [value] and hands each change on to [onChange] (null for an empty field); fixed once [confirmed]. */
    private fun EditText.keep(value: String?, onChange: (String?) -> Unit) {
        (tag as? android.text.TextWatcher)?.let { removeTextChangedListener(it) }
        setText(value)
        isEnabled = !confirmed
        tag = doAfterTextChanged { text -> onChange(text?.toString()?.takeIf { it.isNotBlank() }) }
    }
}
