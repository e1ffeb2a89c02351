package se.belleto.calritix.feature.dobminor.fragments

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel

/** The e-savings account's know-your-customer questions, the last step before the registration. */
class SavingsAccountKycFragment : AccountKycFragment() {

    init {
        accountType = QuateVioViewModel.SAVINGS_ACCOUNT
    }

    override val titleRes = R.string.child_services_register_your_child_your_childs_economy_kyc_e_savings_header

    override fun nextStep(): Int? = null
}
