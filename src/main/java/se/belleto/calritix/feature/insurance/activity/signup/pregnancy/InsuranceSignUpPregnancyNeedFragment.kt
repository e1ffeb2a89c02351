/*
 * Builds the pregnancy sign-up's need step around one view model that is shared across the
 * sign-up's navigation graph. The top-level factory creates that view model, and the payment step
 * uses the same factory and graph id, so both steps read one instance. The step fills three
 * questions and an info text from the view model and binds each question's yes, no and error
 * views. It shows the third question only while the second is answered yes. The continue button
 * moves on to the due date only when the view model accepts the answers.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.pregnancy.viewmodel.InsuranceSignUpPregnancyViewModel
import se.belleto.calritix.feature.insurance.extensions.bindQuestion
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel

/** The pregnancy sign-up's view model, scoped to its graph, so its steps share it. */
internal val pregnancyViewModelFactory: ViewModelProvider.Factory = viewModelFactory {
    // createSavedStateHandle() reads the CreationExtras that exist only inside this initializer,
    // so the handle has to be made here and not passed in from outside.
    initializer { InsuranceSignUpPregnancyViewModel(createSavedStateHandle(), InsuranceRelatedDocumentsViewModel()) }
}

/**
 * The pregnancy sign-up's need step: resident, already insured and, for one already insured, continue anyway; "Fortsätt"
 * checks the answers through the view model, which shows each question's error, and goes on to the due date.
 */
class InsuranceSignUpPregnancyNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_pregnancy_need) {

    /**
     * The view model is scoped to the pregnancy graph's back stack entry. The answers therefore
     * outlive moving between this step and the later ones, and they are cleared once the graph is
     * popped.
     */
    val viewModel by navGraphViewModels<InsuranceSignUpPregnancyViewModel>(R.id.nav_graph_insurances_pregnancy_sign_up) {
        pregnancyViewModelFactory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The toolbar's back action goes up one destination. It does not leave the whole sign-up
        // the way the cancel button does.
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))

        // The product page, as the need step's "about" action opens it.
        view.findViewById<OakLink>(R.id.readMoreLink).setOakLinkClickListener {
            // ActionOnlyNavDirections carries an action id and no arguments, so the about page
            // gets no bundle from this step.
            navigateSafely(ActionOnlyNavDirections(R.id.toAboutPregnancyInsuranceFragment))
        }
        view.findViewById<TextView>(R.id.residentQuestion).text = viewModel.residentQuestion.question
        view.findViewById<TextView>(R.id.alreadyInsuredQuestion).text = viewModel.alreadyInsuredQuestion.question
        view.findViewById<TextView>(R.id.continueAnywayQuestion).text = viewModel.continueAnywayQuestion.question
        // setText is given a resource id here, while the three questions above get their text as
        // strings from the view model.
        view.findViewById<TextView>(R.id.alreadyInsuredInfo).setText(viewModel.alreadyInsuredInfoRes)

        // Each call takes the ids in the same order: yes, then no, then error.
        bindQuestion(view, viewModel.residentData, R.id.residentYes, R.id.residentNo, R.id.residentError)
        bindQuestion(view, viewModel.alreadyInsuredData, R.id.alreadyInsuredYes, R.id.alreadyInsuredNo, R.id.alreadyInsuredError)
        bindQuestion(view, viewModel.continueAnywayData, R.id.continueAnywayYes, R.id.continueAnywayNo, R.id.continueAnywayError)
        // Only one already insured is asked whether to go on anyway.
        viewModel.alreadyInsuredData.state.observe(viewLifecycleOwner) {
            // The section is hidden both before any answer and for NO. Hiding it does not reset
            // continueAnywayData here, so an earlier answer stays in the view model.
            view.findViewById<View>(R.id.continueAnywaySection).isVisible = it.selectedValue is YesNoRadioButtonValue.YES
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            // When validateAnswers() returns false, the step stays put. This goes through plain
            // navigate, not navigateSafely as the read-more link does.
            if (viewModel.validateAnswers()) findNavController().navigate(R.id.toPregnancyDateFragment)
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            // popBackStack with inclusive false leaves the overview on top and removes the whole
            // pregnancy graph, which clears its view model. If the overview is not on the back
            // stack, the call returns false and nothing changes.
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }
}
