package se.belleto.calritix.feature.dobminor.fragments

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel
import se.belleto.calritix.lib.quatevio.viewmodel.isAccountSelected

/** The youth account's know-your-customer questions; the e-savings account's follow where it is chosen too. */
class YouthAccountKycFragment : AccountKycFragment() {

    init {
        accountType = QuateVioViewModel.TRANSACTION_ACCOUNT
    }

    override val titleRes = R.string.child_services_register_your_child_your_childs_economy_kyc_youth_account_header

    override fun nextStep(): Int? =
        R.id.toSavingsAccountKycFragment.takeIf { isAccountSelected(getViewModel(), QuateVioViewModel.SAVINGS_ACCOUNT) }
}
