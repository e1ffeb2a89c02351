package se.belleto.calritix.feature.insurance.activity.signup.accident

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.extensions.bindQuestion
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue

/**
 * The accident sign-up's need step: the product's questions, resident, already insured and, for one already insured,
 * continue anyway; "Fortsätt" checks the answers through the view model, which shows each question's error, and
 * goes on to the amount.
 */
class InsuranceSignUpAccidentNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_accident_need) {

    /** Scoped to the sign-up graph, so the flow's steps share it. */
    val viewModel by accidentViewModel(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))

        // The product page, as the need step's "about" action opens it.
        view.findViewById<OakLink>(R.id.readMoreLink).setOakLinkClickListener {
            navigateSafely(ActionOnlyNavDirections(R.id.toAboutAccidentInsuranceFragment))
        }
        view.findViewById<TextView>(R.id.residentQuestion).text = viewModel.residentQuestion.question
        view.findViewById<TextView>(R.id.alreadyInsuredQuestion).text = viewModel.alreadyInsuredQuestion.question
        view.findViewById<TextView>(R.id.continueAnywayQuestion).text = viewModel.continueAnywayQuestion.question
        view.findViewById<TextView>(R.id.alreadyInsuredInfo).setText(viewModel.alreadyInsuredInfoRes)

        bindQuestion(view, viewModel.residentData, R.id.residentYes, R.id.residentNo, R.id.residentError)
        bindQuestion(view, viewModel.alreadyInsuredData, R.id.alreadyInsuredYes, R.id.alreadyInsuredNo, R.id.alreadyInsuredError)
        bindQuestion(view, viewModel.continueAnywayData, R.id.continueAnywayYes, R.id.continueAnywayNo, R.id.continueAnywayError)
        // Only one already insured is asked whether to go on anyway.
        viewModel.alreadyInsuredData.state.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.continueAnywaySection).isVisible = it.selectedValue is YesNoRadioButtonValue.YES
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            if (viewModel.validateAnswers()) navigateSafely(ActionOnlyNavDirections(R.id.toAmountFragment))
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }
}
