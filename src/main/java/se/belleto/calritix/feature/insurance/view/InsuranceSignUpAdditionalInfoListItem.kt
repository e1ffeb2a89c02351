package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel

/**
 * The more-information step's approval of the terms and conditions (with its error while going on was tried
 * without it) and the links to the protected identity, coverage and special conditions details; the protected
 * identity link shows only to a customer with a protected identity.
 */
class InsuranceSignUpAdditionalInfoListItem(
    private val viewModel: InsurancesSignUpHomeViewModel,
    private val approveTermsAndConditions: (View) -> Unit,
    private val showProtectionDetails: () -> Unit,
    private val showCoverageDetails: () -> Unit,
    private val showSpecialConditions: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_insurance_sign_up_additional_info

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        root.findViewById<CheckBox>(R.id.insurance_terms_checkbox).apply {
            setOnCheckedChangeListener(null)
            isChecked = viewModel.isTermsAndConditionsApproved
            setOnCheckedChangeListener { view, _ -> approveTermsAndConditions(view) }
        }
        root.findViewById<View>(R.id.insurance_terms_error).visibility =
            if (viewModel.hasTermsAndConditionsError) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.insurance_protection_details).apply {
            visibility = if (viewModel.hasProtectedIdentity()) View.VISIBLE else View.GONE
            setOnClickListener { showProtectionDetails() }
        }
        root.findViewById<TextView>(R.id.insurance_coverage_details).setOnClickListener { showCoverageDetails() }
        root.findViewById<TextView>(R.id.insurance_special_conditions).setOnClickListener { showSpecialConditions() }
    }
}
