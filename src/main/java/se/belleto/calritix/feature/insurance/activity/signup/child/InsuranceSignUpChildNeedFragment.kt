package se.belleto.calritix.feature.insurance.activity.signup.child

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModel
import se.belleto.calritix.feature.insurance.extensions.bindQuestion
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.model.YesNoRadioButtonValue
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel

/** The child sign-up's view model, made as the amount step makes it; its steps share it through their graph. */
internal fun childViewModelFactory(documentsViewModel: InsuranceRelatedDocumentsViewModel): ViewModelProvider.Factory =
    viewModelFactory {
        initializer { InsuranceSignUpChildViewModel(createSavedStateHandle(), documentsViewModel) }
    }

/** The child sign-up's view model of [fragment]'s sign-up graph. */
internal fun childViewModel(fragment: Fragment): Lazy<InsuranceSignUpChildViewModel> {
    val documents = fragment.activityViewModels<InsuranceRelatedDocumentsViewModel>()
    return fragment.insuranceNavGraphViewModels { childViewModelFactory(documents.value) }
}

/**
 * The child sign-up's need step: what the insurance gives ("Läs mer om barnförsäkringen"
 * opens the product page), the rules for adopted children (their page), and the questions of the child view model:
 * resident, already insured and, for a child already insured, continue anyway. "Fortsätt" checks the answers through
 * the view model, which shows each question's error, and goes on to the child's personal number.
 */
class InsuranceSignUpChildNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_child_need) {

    val viewModel by childViewModel(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))

        view.findViewById<se.belleto.calritix.ui.button.OakLink>(R.id.readMoreLink).setOakLinkClickListener {
            navigate(ActionOnlyNavDirections(R.id.toAboutChildInsuranceFragment))
        }
        view.findViewById<se.belleto.calritix.ui.button.OakLink>(R.id.adoptionLink).setOakLinkClickListener {
            navigate(ActionOnlyNavDirections(R.id.toAboutRulesForAdoptedChildrenFragment))
        }
        view.findViewById<TextView>(R.id.residentQuestion).text = viewModel.residentQuestion.question
        view.findViewById<TextView>(R.id.alreadyInsuredQuestion).text = viewModel.alreadyInsuredQuestion.question
        view.findViewById<TextView>(R.id.continueAnywayQuestion).text = viewModel.continueAnywayQuestion.question
        view.findViewById<TextView>(R.id.alreadyInsuredInfo).setText(viewModel.alreadyInsuredInfoRes)

        bindQuestion(view, viewModel.residentData, R.id.residentYes, R.id.residentNo, R.id.residentError)
        bindQuestion(view, viewModel.alreadyInsuredData, R.id.alreadyInsuredYes, R.id.alreadyInsuredNo, R.id.alreadyInsuredError)
        bindQuestion(view, viewModel.continueAnywayData, R.id.continueAnywayYes, R.id.continueAnywayNo, R.id.continueAnywayError)
        // Only one whose child is already insured is asked whether to go on anyway.
        viewModel.alreadyInsuredData.state.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.continueAnywaySection).isVisible = it.selectedValue is YesNoRadioButtonValue.YES
        }

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            if (viewModel.validateAnswers()) navigate(ActionOnlyNavDirections(R.id.toPersonalNumberFragment))
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }
}
