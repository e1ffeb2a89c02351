package se.belleto.calritix.feature.insurance.activity.signup.accident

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
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.toFormattedDate
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader

/**
 * The accident sign-up's approve step (part P13), written from the tree's callbacks of it (`ApproveFragmentSupplier`,
 * `ApproveFragmentListener`; its file is in no file of the tree) on the child sign-up's approve layout: the summary
 * (the amount, the price, the start date and the account) and the terms' tick. "Godkänn" asks for the tick, then
 * sends the application (link InsuranceNonLifeAccidentApplication); once the bank keeps the insurance, the overview
 * loads its insurances again and shows. The bank's refusal shows above the button.
 */
class InsuranceSignUpAccidentApproveFragment : Fragment(R.layout.fragment_insurance_sign_up_child_approve) {

    val signUpViewModel by accidentViewModel(this)

    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    private var sending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(signUpViewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        val handle = signUpViewModel.savedStateHandle
        val price = signUpViewModel.priceProposalResource.state.value
        view.findViewById<TextView>(R.id.summaryText).text = getString(
            R.string.p13_accident_summary,
            price?.insuredAmount?.let { Convert.formatAmount(it) },
            price?.monthlyPremium?.let { Convert.formatAmount(it) },
            handle.get<String>("savedStartDate")?.let { LocalDate.parse(it).toFormattedDate() },
            handle.get<String>("savedAccount")
        )
        view.findViewById<TextView>(R.id.mailingsText).text = signUpViewModel.documentsExplanation
        view.findViewById<View>(R.id.approveButton).setOnClickListener { apply(view) }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }

    private fun showError(view: View, message: String?) {
        val text = view.findViewById<TextView>(R.id.errorText)
        text.isVisible = true
        text.text = message
    }

    /** Sends the application once: the amount priced, the start date and the account. */
    private fun apply(view: View) {
        if (sending) return
        val termsAccepted = view.findViewById<CheckBox>(R.id.termsCheckBox).isChecked
        if (!termsAccepted) return showError(view, getString(R.string.p13_child_terms_missing))
        val link = TdeLinkProvider.getLink("InsuranceNonLifeAccidentApplication") ?: return
        val handle = signUpViewModel.savedStateHandle
        val request = signUpViewModel.createPriceProposalRequest()
        val requestBody = mapOf(
            "productType" to request.productType,
            "insuredAmount" to request.insuredAmount,
            "startDate" to handle.get<String>("savedStartDate"),
            "account" to handle.get<String>("savedAccount"),
            "termsAccepted" to termsAccepted
        )
        sending = true
        view.findViewById<View>(R.id.errorText).isVisible = false
        InsuranceSignUpLoader(requireContext()).load(
            object : TdeRestRequest(link) {
                override val body: Any get() = requestBody
            },
            LifeApplicationResponse::class.java,
            {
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
