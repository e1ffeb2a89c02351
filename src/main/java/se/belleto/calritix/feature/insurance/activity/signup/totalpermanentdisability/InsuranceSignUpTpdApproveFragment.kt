/*
 * Shows the last review step of the total permanent disability insurance flow, either a new
 * sign-up or, when navArgs.editData is present, an edit of an existing insurance. onViewCreated
 * fills the shared approve layout once from navArgs and a snapshot of tpdViewModel's state, hiding
 * sections that do not fit the mode. Two coroutines tied to the view's lifecycle then collect the
 * view model: state drives the error banner and the continue button's loading look, and effects
 * open the documents screen or, after signing up, refresh the overview list and show a
 * confirmation dialog. The dialog leads back to the overview, to the handle-application screen, or
 * to a feedback activity whose return pops the whole TPD flow. binding is valid only between
 * onViewCreated and onDestroyView, so the collectors reach views through binding?.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.LifeInsuranceConfirmationDialog
import se.belleto.calritix.feature.insurance.activity.signup.life.lifeApproveFooterText
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveEffect
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.InsuranceSignUpTpdApproveViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeApproveBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeInsuranceDocumentsData
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpTpdApproveFragment :
    Fragment(R.layout.fragment_insurance_sign_up_life_approve) {

    /**
     * Read lazily because requireArguments() throws until the fragment has its arguments; whether
     * editData is null decides edit mode everywhere below.
     */
    private val navArgs by lazy { InsuranceSignUpTpdApproveFragmentArgs.fromBundle(requireArguments()) }

    /**
     * Scoped to this fragment; its state is read once during setup and then collected for loading
     * and error updates.
     */
    private val tpdViewModel by viewModels<InsuranceSignUpTpdApproveViewModel> { InsuranceSignUpTpdApproveViewModel.Factory }
    private val customerInfoViewModel by activityViewModels<InsuranceCustomerInformationViewModel>()
    /**
     * Scoped to the insuranceOverviewNavigation graph, so the overview screen shares this
     * instance; the graph must be on the back stack when this is first read, or the lookup throws.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { InsuranceOverviewViewModel.Factory() }

    /**
     * Set at the end of view setup and cleared in onDestroyView, so collectors running without a
     * view touch nothing.
     */
    private var binding: FragmentInsuranceSignUpLifeApproveBinding? = null

    /**
     * Registered in a property initializer because registration must happen before the fragment is
     * created; any result code other than RESULT_SIGN_UP_SUCCESS, including a cancel, is ignored.
     */
    private val approveLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultActivity ->

        if (resultActivity?.resultCode == InsuranceSignUpNavigationInternal.RESULT_SIGN_UP_SUCCESS) {
            showConfirmationDialog(navArgs.editData != null)
        }
    }

    /**
     * Runs for every result, even a cancelled feedback screen, and removes
     * insuranceTpdIndexFragment and everything above it from the back stack.
     */
    private val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        findNavController().popBackStack(
            destinationId = R.id.insuranceTpdIndexFragment,
            inclusive = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val makeEdit  = navArgs.editData

        FragmentInsuranceSignUpLifeApproveBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(if (makeEdit != null) R.string.healthlife_insurance_edit_tpd_need_title else R.string.healthlife_insurance_sign_up_tpd_need_title)) {
                findNavController().navigateUp()
            }
            toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            toolbar.setAccessibilityHeading()

            if (makeEdit != null) {
                val oldInsuredAmount = makeEdit.insuredAmount?.let { Convert.formatAmount(it.amount!!) } ?: ""
                val newInsuredAmount = Convert.formatAmount(navArgs.requestedAmount.amount!!)
                // Both step and max step get the same value, so the indicator shows the last step:
                // raising the amount from 500 000 to 800 000 gives 4 steps, while lowering it or
                // keeping it gives 2.
                val steps = if (isInsuredAmountExceeded(makeEdit)) 4 else 2
                pageTitleSteps.setStep(steps)
                pageTitleSteps.setMaxStep(steps)
                // The edit summary shows only the changed amount, so the sign-up sections for
                // person, payment and period are hidden.
                instructionsHeader.isVisible = false
                insuredPersonLayout.isVisible = false
                insuredAmountLayout.isVisible = false
                paymentHeader.isVisible = false
                paymentMethodLayout.isVisible = false
                accountLayout.isVisible = false
                costLayout.isVisible = false
                paymentPeriodLayout.isVisible = false
                periodHeader.isVisible = false
                startDateLayout.isVisible = false

                changesHeader.isVisible = true
                editInsuredAmountLayout.isVisible = true
                editOldAmountLayout.isVisible = true
                editInsuredAmountValue.text = getString(R.string.generic_amount_format, newInsuredAmount)
                editOldAmountValue.text = getString(R.string.generic_amount_format, oldInsuredAmount)
                explanationText.setText(R.string.healthlife_insurance_edit_life_approve_page_explanation)

                // The footer is kept only when the requested amount is above the current one.
                if(!isInsuredAmountExceeded(makeEdit)){
                    footerDivider.isVisible = false
                    footerText.isVisible = false
                }


                summaryItem.setLabelText(OakText(R.string.healthlife_insurance_edit_life_income_page_your_price))

            } else {
                // A new sign-up has five steps and this screen is the fifth.
                pageTitleSteps.setStep(5)
                pageTitleSteps.setMaxStep(5)
            }

            // The layout is shared with the life insurance approve screen; its beneficiary
            // sections are hidden in both modes.
            beneficiaryLayout.isVisible = false
            beneficiaryLayout2.isVisible = false
            beneficiaryFooter.isVisible = false

            // Edit mode shows the previous premium text from editData; a sign-up uses the view
            // model's cost, and a null cost leaves the details text unset.
            val cost = makeEdit?.premiumText ?: tpdViewModel.state.value.monthlyCost

            // Read once from state.value; later state changes are not applied to these summary
            // fields.
            val monthlyPremium = tpdViewModel.state.value.monthlyPremium

            summaryItem.setValueText(
                getString(
                    R.string.generic_kr_per_month_format,
                    monthlyPremium
                )
            )
            // In edit mode the cost is shown as the earlier price; in a sign-up it is formatted
            // with the per-year string.
            cost?.let {
                if (makeEdit != null) {
                    summaryItem.setDetailsText(
                        OakText(
                            getString(
                                R.string.healthlife_insurance_sign_up_life_approve_page_previously,
                                it
                            )
                        )
                    )
                } else {
                    summaryItem.setDetailsText(
                        OakText(
                            getString(
                                R.string.generic_kr_per_year_format,
                                it,
                            )
                        )
                    )
                }
            }

            nameValue.text = sessionStore.session().name
            amountValue.text = getString(R.string.generic_amount_format, Convert.formatAmount(tpdViewModel.state.value.insuredAmount))
            // The account row shows the number when there is one and the display name otherwise;
            // the extra row appears only when both exist and then shows the display name.
            accountValue.text = if (tpdViewModel.state.value.accountNumber != null) tpdViewModel.state.value.accountNumber else tpdViewModel.state.value.accountDisplayName
            accountNumberLayout.isVisible = tpdViewModel.state.value.accountNumber != null && tpdViewModel.state.value.accountDisplayName != null
            accountNumberValue.text = tpdViewModel.state.value.accountDisplayName
            costValue.setText(
                OakText(
                    getString(
                        R.string.generic_kr_per_month_format,
                        monthlyPremium
                    )
                )
            )
            startDateValue.text = lifeApproveFooterText()

            helpLink.setOakLinkClickListener {
                findNavController().navigate(
                    R.id.action_to_section_life_insurance,
                    null
                )
            }

            // The outcome does not return here; it arrives later through the state and effect
            // flows collected below.
            continueButton.setOnClickListener {
                tpdViewModel.proceedWithApplication(
                    editFlow = navArgs.editData != null
                )
            }

            cancelButton.setOnClickListener {
                findNavController().navigateUp()
            }

            binding = this

            applyEdgeToEdgeScrollView(toolbar, scrollView)
        }

        // Each collector suspends for as long as the flow runs, so state and effects need separate
        // coroutines; both are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeState()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            observeEffects()
        }
    }

    /**
     * Compares the requested amount with the current insured amount using a strict greater-than,
     * so equal amounts give false, and a missing current amount also gives false.
     */
    private fun isInsuredAmountExceeded(
        editData: HealthLifeEditUnemploymentInsuranceData
    ): Boolean {

        val insuredAmount =
            editData.insuredAmount ?: return false

        return navArgs.requestedAmount.amount!!>insuredAmount.amount!!
    }

    /**
     * The error banner is visible exactly when state.error is non-null, and the continue button's
     * loading look mirrors state.isLoading.
     */
    private suspend fun observeState() {
        tpdViewModel.state.collect { state ->
            binding?.apply {
                errorBannerArea.isVisible = state.error != null
                state.error?.let { errorBannerArea.setMessageText(it) }
                if (state.isLoading) {
                    continueButton.changeToLoadingState()
                } else {
                    continueButton.revertFromLoadingState()
                }
            }
        }
    }

    /**
     * Handles one-time events: the documents effect opens the documents screen with its title, and
     * SignedUp refreshes the shared overview list before the confirmation dialog appears.
     */
    private suspend fun observeEffects() {
        tpdViewModel.effect.collect { effect ->
            when (effect) {
                is SignUpLifeApproveEffect.ShowDocumentsScreen -> {
                    val documentsData = HealthLifeInsuranceDocumentsData(
                        title = R.string.health_life_about_income_link,
                        documents = effect.allDocuments
                    )

                    val action = InsuranceSignUpTpdApproveFragmentDirections.toHealthLifeDocumentsFragment(
                        documentsData = documentsData
                    )
                    navigateTo(action)
                }
                SignUpLifeApproveEffect.SignedUp -> {
                    // The overview loads the insurances again, the new one among them.
                    overviewViewModel.updateInsuranceList()
                    showConfirmationDialog(navArgs.editData != null)
                }
            }
        }
    }

    /**
     * editFlow changes the subtitle and the feedback label; the other texts are the same in both
     * modes.
     */
    private fun showConfirmationDialog(editFlow: Boolean) {
        val dialog = LifeInsuranceConfirmationDialog.newInstance(
            title = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_title),
            subtitle = if (editFlow) getString(R.string.healthlife_insurance_edit_confirmation_dialog_subtitle) else getString(
                R.string.healthlife_insurance_sign_up_confirmation_dialog_subtitle
            ),
            contentTitle = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content_title),
            content = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_content),
            buttonText = getString(R.string.generic_close),
            linkText = getString(R.string.healthlife_insurance_sign_up_confirmation_dialog_link),
            feedbackConfig = FeedbackConfig(
                0,
                OakText(if (editFlow) R.string.healthlife_insurance_edit_life_confirmation_dialog_feedback_label else R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label),
                OakText(R.string.generic_feedback_thanks),
            )
        )
        // Not cancelable, so the user leaves it only through the close button, the link or a
        // rating.
        dialog.isCancelable = false

        // Closing goes back to the overview, which lists the new insurance; a rating opens the feedback activity.
        dialog.confirmationListener = LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener {
            dialog.dismiss()
            // inclusive = false pops back to the overview but keeps the overview itself on screen.
            findNavController().popBackStack(R.id.insurance_overview_fragment, false)
        }

        dialog.linkListener = LifeInsuranceConfirmationDialog.LifeConfirmationLinkDialogListener {
            dialog.dismiss()
            // The dialog is dismissed first, then the handle-application screen opens with
            // editMode taken from navArgs.
            findNavController().navigate(InsuranceSignUpTpdApproveFragmentDirections.toHandleApplicationFragment(editMode = navArgs.editData != null))
        }

        // A rating does not dismiss the dialog; the feedback activity opens on top, and its return
        // pops the whole flow.
        dialog.feedbackListener = LifeInsuranceConfirmationDialog.LifeConfirmationDialogFeedbackListener { rating, _ ->
            sendCustomerFeedback(rating, editFlow)
        }

        dialog.show(parentFragmentManager, "LIFE_INSURANCE_CONFIRMATION_DIALOG")
    }

    /**
     * Picks the header label and flow tag by mode, builds the customer feedback intent, and starts
     * it through feedbackLauncher so its return ends the flow.
     */
    private fun sendCustomerFeedback(
        rating: Int,
        editFlow: Boolean,
    ) {
        val feedbackTitle = if (editFlow) {
            R.string.healthlife_insurance_edit_life_confirmation_dialog_feedback_label
        } else {
            R.string.healthlife_insurance_sign_up_confirmation_dialog_feedback_label
        }
        val eventName = if (editFlow) {
            "CES_SAT_EditTPD"
        } else {
            "CES_SAT_SignupTPD"
        }
        // requireActivity() throws if the fragment is no longer attached.
        val activity = requireActivity()

        val intent = CustomerFeedbackNavigation.createIntent(
            context = activity,
            categoryId = "INSURANCE_TRYGGA",
            flowTag = eventName,
            rating = rating,
            headerLabelText = getString(feedbackTitle),
            startedFromWidget = false,
        )

        feedbackLauncher.launch(intent)
    }

    /**
     * The fragment can outlive its view, so the binding is dropped here to stop later callbacks
     * from reaching destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
