package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.findNavController
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.feature.insurance.databinding.ListItemInsuranceSignUpHomeEnterAddressBinding
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.sparbankerna.calritix.R

/**
 * The address step's form of a home sign-up: the property designation (a property's, with its help link), the street
 * address, the postal code, the municipality (where [municipality] is given; [municipalityValueOnClick] picks it) and
 * the living space, each kept in [viewModel] as it is typed. A customer with a protected identity gives no address:
 * its fields are the bank's, and tapping them tells why ([protectedIdentityInfoOnClick]); in a sign-up the bank
 * proposed, the property is the bank's, and tapping it chooses another ([switchPropertyOnClick]).
 */
class InsuranceSignUpEnterAddressListItem(
    private val viewModel: InsurancesSignUpHomeViewModel,
    private val municipality: String?,
    private val municipalityValueOnClick: () -> Unit,
    private val switchPropertyOnClick: () -> Unit,
    private val protectedIdentityInfoOnClick: (View) -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_sign_up_home_enter_address

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemInsuranceSignUpHomeEnterAddressBinding.bind(viewHolder.itemView)
        val isProperty = viewModel.selectedProduct?.type?.signUpRequiresPropertyLookup == true
        val isProtected = viewModel.hasProtectedIdentity()

        binding.residentialIdLayout.visibility = if (isProperty) View.VISIBLE else View.GONE
        binding.howToFindResidentialIdButton.visibility = if (isProperty) View.VISIBLE else View.GONE
        binding.residentialIdText.keep(viewModel.residentialId.value) { viewModel.residentialId.value = it }
        if (viewModel.isProposalFlow) binding.residentialIdText.readOnly { switchPropertyOnClick() }
        binding.howToFindResidentialIdButton.setOnClickListener { it.findNavController().navigate(R.id.toHowToFindPropertyIdFragment) }

        binding.streetAddressText.keep(viewModel.streetAddress.value) { viewModel.streetAddress.value = it }
        binding.zipCodeText.keep(viewModel.postalCode.value) { viewModel.postalCode.value = it }
        if (isProtected) {
            binding.streetAddressText.readOnly(protectedIdentityInfoOnClick)
            binding.zipCodeText.readOnly(protectedIdentityInfoOnClick)
        }

        binding.municipality.visibility = if (municipality == null) View.GONE else View.VISIBLE
        binding.municipality.setLabelText(R.string.sni_insurance_sign_up_home_enter_address_municipality)
        binding.municipality.setValueText(municipality)
        binding.municipality.setOnClickListener { municipalityValueOnClick() }

        binding.livingSpaceText.keep(viewModel.livingSpace?.toString()) { viewModel.livingSpace = it?.toIntOrNull() }
    }

    /** Shows [value] and hands each change on to [onChange] (null for an empty field). */
    private fun EditText.keep(value: String?, onChange: (String?) -> Unit) {
        (tag as? android.text.TextWatcher)?.let { removeTextChangedListener(it) }
        setText(value)
        tag = doAfterTextChanged { text -> onChange(text?.toString()?.takeIf { it.isNotBlank() }) }
    }

    /** A field the customer may not change: a tap runs [onClick] instead. */
    private fun EditText.readOnly(onClick: (View) -> Unit) {
        isFocusable = false
        setOnClickListener(onClick)
    }
}
