package se.belleto.calritix.feature.insurance.activity.signup.child

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.time.LocalDate
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeApplicationResponse
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.InsuranceSignUpLifeAndHealthViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/**
 * The child sign-up's approve step: the summary (the child, the amount, the
 * deduction, the price, the start date and the account), the mailings text of the view model and the terms' tick.
 * "Godkänn" asks for the tick, then sends the application (link InsuranceNonLifeChildApplication); once the bank keeps
 * the insurance, the overview loads its insurances again and shows, the new one among them. The bank's refusal shows
 * above the button. The accident sign-up's approve step is this step with its own summary, mailings and application.
 */
open class InsuranceSignUpChildApproveFragment : Fragment(R.layout.fragment_insurance_sign_up_child_approve) {

    val childViewModel by childViewModel(this)

    open val signUpViewModel: InsuranceSignUpLifeAndHealthViewModel get() = childViewModel

    open val applicationLinkName = "InsuranceNonLifeChildApplication"

    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    private var sending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(signUpViewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        view.findViewById<TextView>(R.id.summaryText).text = summaryText()
        view.findViewById<TextView>(R.id.mailingsText).text = mailingsText()
        view.findViewById<View>(R.id.approveButton).setOnClickListener { apply(view) }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }

    open fun summaryText(): String {
        val handle = childViewModel.savedStateHandle
        val price = childViewModel.priceProposalResource.state.value
        return getString(
            R.string.p13_child_summary,
            handle.get<String>("savedName"),
            childViewModel.getPersonalNumber(),
            price?.insuredAmount?.let { Convert.formatAmount(it) },
            price?.deductionAmount?.let { Convert.formatAmount(it) },
            price?.monthlyPremium?.let { Convert.formatAmount(it) },
            handle.get<String>("savedStartDate")?.let { LocalDate.parse(it).toFormattedDate() },
            handle.get<String>("savedAccount")
        )
    }

    open fun mailingsText(): String = childViewModel.getApproveMailingsText()

    /** The application's body: the child, the amount and deduction priced, the start date and the account. */
    open fun applicationBody(termsAccepted: Boolean): Map<String, Any?> {
        val handle = childViewModel.savedStateHandle
        val request = childViewModel.createPriceProposalRequest()
        return mapOf(
            "productType" to request.productType,
            "childPersonNumber" to request.childPersonNumber,
            "insuredAmount" to request.insuredAmount,
            "deductionAmount" to request.deductionAmount,
            "startDate" to handle.get<String>("savedStartDate"),
            "account" to handle.get<String>("savedAccount"),
            "termsAccepted" to termsAccepted
        )
    }

    private fun showError(view: View, message: String?) {
        val text = view.findViewById<TextView>(R.id.errorText)
        text.isVisible = true
        text.text = message
    }

    /** Sends the application once, as [applicationBody] gives it. */
    private fun apply(view: View) {
        if (sending) return
        val termsAccepted = view.findViewById<CheckBox>(R.id.termsCheckBox).isChecked
        if (!termsAccepted) return showError(view, getString(R.string.p13_child_terms_missing))
        val link = TdeLinkProvider.getLink(applicationLinkName) ?: return
        val requestBody = applicationBody(termsAccepted)
        sending = true
        view.findViewById<View>(R.id.errorText).isVisible = false
        InsuranceSignUpLoader(requireContext()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            LifeApplicationResponse::class.java,
            {
                // The overview loads the insurances again, the new one among them.
                overviewViewModel.updateInsuranceList()
                findNavController().popBackStack(R.id.insurance_overview_fragment, false)
            },
            {
                sending = false
                showError(view, it.errorMessages?.getGeneral()?.firstOrNull()?.message
                    ?: it.errorMessages?.getFields()?.firstOrNull()?.message ?: it.plainText)
            }
        )
    }
}
