/*
 * Shows the life sign-up's summary and sends the application through the approve view model. That
 * view model is built by its own factory from this fragment's arguments, which the payment step
 * filled with the premiums and account. The overview view model is shared through the insurance
 * overview navigation graph. The state collector drives the error banner and the continue button's
 * loading look. One-time effects either open the documents screen or, after a successful sign-up,
 * refresh the overview's list and show a confirmation dialog whose close button returns to the
 * overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifeApproveViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveEffect
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeApproveBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The life sign-up's approve step (step 6 of 6): what the customer
 * signs up for (the insured person and amount, the beneficiaries, the direct debit, the start), and "Godkänn", which
 * sends the application; the bank keeps the new insurance, and the step confirms it.
 */
class InsuranceSignUpLifeApproveFragment : Fragment(R.layout.fragment_insurance_sign_up_life_approve) {

    /**
     * Built by the view model's Factory, whose saved-state handle starts from this fragment's
     * arguments. The summary values read below therefore come from the bundle the payment step
     * passed on.
     */
    val viewModel by viewModels<InsuranceSignUpLifeApproveViewModel> { InsuranceSignUpLifeApproveViewModel.Factory }

    /**
     * Scoped to the insurance overview navigation graph, so this is the same instance the
     * overview's screens get while that graph is on the back stack; updating it here affects the
     * list they show.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { InsuranceOverviewViewModel.Factory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInsuranceSignUpLifeApproveBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.healthlife_insurance_sign_up_life_need_title)) {
            // The toolbar's navigation goes through the same click listener class as the buttons,
            // with variant 0; continue uses 1 and cancel uses 2.
            LifeApproveClickListener(this, 0).onClick(binding.toolbar)
        }
        binding.pageTitleSteps.setStep(6)
        binding.pageTitleSteps.setMaxStep(6)

        // Kept as a string, or null when no monthly premium was passed, because it fills both the
        // summary value here and the cost row further down.
        val monthly = viewModel.monthlyPremium?.let { getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
        binding.summaryItem.setValueText(monthly)
        viewModel.yearlyPremium?.let {
            binding.summaryItem.setDetailsText(OakText(getString(R.string.generic_kr_per_year_format, Convert.formatAmount(it))))
        }
        // The insured person's name is the signed-in customer's, taken from the session and not
        // from the arguments.
        binding.nameValue.text = sessionStore.session().name
        binding.amountValue.text = viewModel.selectedInsurance?.amount?.let { getString(R.string.generic_amount_format, Convert.formatAmount(it)) }
        // The first row shows the account number when there is one, else the display name; the
        // second row shows the display name and is visible only when both exist. With a number and
        // a name, the number is on top and the name below; with only a name, the name is in the
        // first row and the second is hidden.
        binding.accountValue.text = viewModel.accountNumber ?: viewModel.accountDisplayName
        binding.accountNumberLayout.isVisible = viewModel.accountNumber != null && viewModel.accountDisplayName != null
        binding.accountNumberValue.text = viewModel.accountDisplayName
        binding.costValue.setText(OakText(monthly))
        binding.startDateValue.text = lifeApproveFooterText()
        binding.helpLink.isVisible = false
        binding.continueButton.setOnClickListener(LifeApproveClickListener(this, 1))
        binding.cancelButton.setOnClickListener(LifeApproveClickListener(this, 2))
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // Collected on the view's lifecycle scope, so collection stops when the view is destroyed.
        // A state without an error hides the banner, and isSigning switches the continue button
        // between its loading and normal looks.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.errorBannerArea.isVisible = state.error != null
                state.error?.let { binding.errorBannerArea.setMessageText(it) }
                if (state.isSigning) binding.continueButton.changeToLoadingState() else binding.continueButton.revertFromLoadingState()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Effects come from a channel, so each one is handled once and is not replayed when
            // the view is recreated.
            viewModel.effect.collect { effect ->
                when (effect) {
                    is SignUpLifeApproveEffect.ShowDocumentsScreen -> navigateSafely(
                        InsuranceSignUpLifeApproveFragmentDirections.ToHealthLifeDocumentsFragment(
                            HealthLifeInsuranceDocumentsData(R.string.health_life_about_income_link, effect.allDocuments)
                        )
                    )
                    SignUpLifeApproveEffect.SignedUp -> {
                        // The overview loads the insurances again, the new one among them.
                        overviewViewModel.updateInsuranceList()
                        showConfirmationDialog()
                    }
                }
            }
        }
    }

    /** The bank has kept the insurance: "Stäng" goes back to the overview, which lists it. */
    private fun showConfirmationDialog() {
        // The dialog receives all its texts as strings plus a feedback question; its listeners are
        // set on the instance after it is created.
        val dialog = LifeInsuranceConfirmationDialog.newInstance(
            title = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_title),
            subtitle = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_subtitle),
            contentTitle = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content_title),
            content = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content),
            buttonText = getString(R.string.generic_close),
            linkText = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_link),
            feedbackConfig = FeedbackConfig(
                0,
                OakText(R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
                OakText(R.string.generic_feedback_thanks),
            )
        )
        // Not cancelable, so back or an outside tap cannot dismiss it; the customer leaves only
        // through the close button or the link.
        dialog.isCancelable = false
        dialog.confirmationListener = LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener {
            dialog.dismiss()
            // Pops everything above the overview fragment but keeps the overview itself (inclusive
            // is false), which ends the sign-up flow.
            findNavController().popBackStack(R.id.insurance_overview_fragment, false)
        }
        dialog.linkListener = LifeInsuranceConfirmationDialog.LifeConfirmationLinkDialogListener {
            navigateSafely(InsuranceSignUpLifeApproveFragmentDirections.toHandleApplication())
        }
        // Shown in the parent fragment manager under a fixed tag.
        dialog.show(parentFragmentManager, "LIFE_INSURANCE_CONFIRMATION_DIALOG")
    }
}
