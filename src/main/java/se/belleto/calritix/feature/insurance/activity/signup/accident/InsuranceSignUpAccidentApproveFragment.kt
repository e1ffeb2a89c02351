package se.belleto.calritix.feature.insurance.activity.signup.accident

import java.time.LocalDate
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.signup.child.InsuranceSignUpChildApproveFragment
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate

/**
 * The accident sign-up's approve step, as the child sign-up's approve step: the summary
 * (the amount, the price, the start date and the account) and the terms' tick. "Godkänn" asks for the tick, then
 * sends the application (link InsuranceNonLifeAccidentApplication); once the bank keeps the insurance, the overview
 * loads its insurances again and shows. The bank's refusal shows above the button.
 */
class InsuranceSignUpAccidentApproveFragment : InsuranceSignUpChildApproveFragment() {

    override val signUpViewModel: InsuranceSignUpLifeAndHealthViewModel by accidentViewModel(this)

    override val applicationLinkName = "InsuranceNonLifeAccidentApplication"

    override fun summaryText(): String {
        val handle = signUpViewModel.savedStateHandle
        val price = signUpViewModel.priceProposalResource.state.value
        return getString(
            R.string.p13_accident_summary,
            price?.insuredAmount?.let { Convert.formatAmount(it) },
            price?.monthlyPremium?.let { Convert.formatAmount(it) },
            handle.get<String>("savedStartDate")?.let { LocalDate.parse(it).toFormattedDate() },
            handle.get<String>("savedAccount")
        )
    }

    override fun mailingsText(): String = signUpViewModel.documentsExplanation

    /** The application's body: the amount priced, the start date and the account. */
    override fun applicationBody(termsAccepted: Boolean): Map<String, Any?> {
        val handle = signUpViewModel.savedStateHandle
        val request = signUpViewModel.createPriceProposalRequest()
        return mapOf(
            "productType" to request.productType,
            "insuredAmount" to request.insuredAmount,
            "startDate" to handle.get<String>("savedStartDate"),
            "account" to handle.get<String>("savedAccount"),
            "termsAccepted" to termsAccepted
        )
    }
}
