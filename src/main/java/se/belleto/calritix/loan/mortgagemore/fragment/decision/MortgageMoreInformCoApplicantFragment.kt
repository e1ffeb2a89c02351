/*
 * Shows the page that tells the user to inform their co-applicant, filling its texts with the
 * applicant's first name and the case number. Done closes the activity and Remove withdraws the
 * application through the base class. The view binding lives only between onViewCreated and
 * onDestroyView, and every use goes through a null-safe call. The base class calls showContent on
 * resume and after responses, so the texts and listeners are rebuilt each time.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreInformCoApplicantBinding
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreDecisionAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse

@StabilityInferred(parameters = 0)
internal class MortgageMoreInformCoApplicantFragment : MortgageMoreLandingPageFragment() {

    private var binding: FragmentMortgageMoreInformCoApplicantBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is built from the scroll view found inside the inflated layout, not from the
        // root view.
        binding = FragmentMortgageMoreInformCoApplicantBinding.bind(
            view.findViewById<View>(R.id.fragment_mortgage_more_inform_co_app_scroll_view)
        )
        // This runs after super, which has already called setScrollView with R.id.scroll_view, so
        // this page's scroll view id is the later call.
        setScrollView(R.id.fragment_mortgage_more_inform_co_app_scroll_view)
    }

    override fun getScreenTag(): String = MortgageMoreInformCoApplicantFragment::class.java.canonicalName!!

    override fun getAnalyticsInfo(): AnalyticsInfo? = AnalyticsInfo(
        this,
        viewModel.analyticsData()
    )

    override fun onResume() {
        super.onResume()
        // The step is tracked after super.onResume, which may already have rendered content.
        val step = MortgageMoreDecisionAdobeFlowStep.AnswerPendingInformCoAppStep(loan = viewModel.analyticsData())
        step.track()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_inform_co_applicant

    fun setLoading(loading: Boolean) {
        binding?.doneButton?.isVisible = loading
    }

    override fun showContent() {
        // Messages are loaded before the buttons and texts are set up.
        loadMessages()

        setupDoneButton()
        setupRemoveButton()

        val caseId = viewModel.caseNumber
        // The cast accepts a null response, which leaves the name empty.
        val response = viewModel.offerResponse.value as MortgageMoreOfferResponse?
        // Fall back to an empty name if the applicant is missing
        val applicantName = response?.applicant?.firstName.orEmpty()

        binding?.run {
            pageHeaderDescription.text = getString(R.string.mortgage_more_inform_co_applicant_page_header_description, applicantName)
            firstSectionTitle.text = getString(R.string.mortgage_more_inform_co_applicant_first_section_title, applicantName)
            // The format takes the applicant name twice, with the case id between the two.
            firstSectionDescription.text = getString(R.string.mortgage_more_inform_co_applicant_first_section_description, applicantName, caseId, applicantName)
            // Hide the description when there is no case number
            firstSectionDescription.isVisible = caseId != null
            secondSectionDescription.text = getString(R.string.mortgage_more_inform_co_applicant_second_section_description, applicantName)
        }
    }

    private fun setupDoneButton() {
        // close window
        binding?.run {
            // The finish call is wrapped in the shared click listener with this fragment, as the
            // remove button is.
            doneButton.setOnClickListener(
                BelletoOnClickListener(this@MortgageMoreInformCoApplicantFragment) { activity?.finish() }
            )
        }
    }

    private fun setupRemoveButton() {
        // remove application
        binding?.run {
            // Removing goes through the view model. The base class then finishes the activity when
            // the revoke response arrives.
            removeButton.setOnClickListener(
                BelletoOnClickListener(this@MortgageMoreInformCoApplicantFragment) { removeApplication() }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here turns later null-safe uses, such as setLoading, into no-ops
        // until the view is recreated.
        binding = null
    }
}
