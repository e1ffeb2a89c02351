/*
 * Shows the review-and-approve step of cancelling an unemployment insurance. It lists the
 * insurance details passed in through navigation arguments and sends checkbox, continue and
 * help-link actions to a fragment-scoped view model. The fragment reacts to that view model in two
 * ways: state drives the checkbox error, and a one-shot HandleSuccess effect opens a confirmation
 * dialog. Every way out of that dialog sets CANCEL_UNEMPLOYMENT_INSURANCE_DONE on the host
 * activity and finishes it. Sending feedback also asks the navigation-graph-scoped overview view
 * model to reload all insurances. Analytics are sent twice: once when the view is created, and
 * again when the confirmation dialog is shown.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.unemployment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import formatting.FormatUtils
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.completeEventKey
import se.belleto.calritix.analytics.adobe.container.setProducts
import se.belleto.calritix.analytics.adobe.container.stepEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.cards.analytics.blockandreplace.AdobeDataHelper
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.feature.insurance.activity.cancel.unemployment.viewmodel.CancelUnemploymentApproveEffect
import se.belleto.calritix.feature.insurance.activity.cancel.unemployment.viewmodel.CancelUnemploymentInsuranceApproveViewModel
import se.belleto.calritix.feature.insurance.activity.overview.InsuranceOverviewActivity
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewEvent
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelUnemploymentAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelUnemploymentApproveBinding
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.extensions.announceAccessibilityMessage
import se.belleto.calritix.lib.accessibility.extensions.focusForAccessibility
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.utils.OakText

class CancelUnemploymentInsuranceApproveFragment :
    Fragment(R.layout.fragment_cancel_unemployment_approve) {
    /**
     * Holds approveDetails. Its insuranceType, insuranceNumber, insuredPerson and income fill the
     * four rows built in onViewCreated.
     */
    private val navArgs: CancelUnemploymentInsuranceApproveFragmentArgs by navArgs()
    /**
     * Scoped to this fragment. It owns the state (showCheckBoxError, reasons) and the effect
     * stream that this fragment collects.
     */
    private val viewModel: CancelUnemploymentInsuranceApproveViewModel by viewModels(
        factoryProducer = { defaultViewModelProviderFactory },
    )
    /**
     * Scoped to the host activity, so every fragment of that activity receives the same instance.
     */
    private val activityViewModel: InsuranceCustomerInformationViewModel by activityViewModels(
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    )
    /**
     * Scoped to the insuranceOverviewNavigation graph, so it outlives this fragment. Here it is
     * used only to request a reload of all insurances after feedback.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(
        R.id.insuranceOverviewNavigation,
        factoryProducer = { defaultViewModelProviderFactory },
    )

    /**
     * Nullable because the view can be destroyed while the fragment lives on. It is set in
     * onViewCreated and cleared in onDestroyView, so later callbacks reach it through safe calls.
     */
    private var binding: FragmentCancelUnemploymentApproveBinding? = null

    private val section: Section = Section()

    /**
     * The single section is added once, so the later section.update calls change rows without
     * touching the adapter.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }

    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires
     * to happen before the fragment starts.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == CancelUnemploymentReasonActivity.NAVIGATION_RESULT_HOME) {
                // The result can arrive when the fragment is no longer attached; in that case
                // nothing is set and the activity stays open.
                if (isAdded) {
                    activity?.setResult(InsuranceOverviewActivity.CANCEL_UNEMPLOYMENT_INSURANCE_DONE)
                    activity?.finish()
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCancelUnemploymentApproveBinding.bind(view).also {
            it.toolbar.setUpToolbar(OakText(R.string.health_life_cancel_unemployment_title)) {
                findNavController().popBackStack()
            }
            // Makes the toolbar reachable by screen readers and moves focus to it, so reading
            // starts at the title.
            it.toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            it.toolbar.focusForAccessibility()
            with(it.continueButton) {
                setOnClickListener {
                    // Only notifies the view model. A successful cancellation comes back through
                    // observeEffect as HandleSuccess.
                    viewModel.handleContinueButtonClick()
                }
            }
            with(it.cancelButton) {
                setOnClickListener {
                    // Finishes the activity without setting a result, unlike the success paths.
                    activity?.finish()
                }
            }
            with(it.checkbox) {
                // Each change is forwarded so the view model can set or clear showCheckBoxError.
                setOnCheckedChangeListener { _, isChecked ->
                    viewModel.handleCheckBoxChanged(isChecked)
                }
            }
            with(it.helpLink) {
                setOakLinkClickListener {
                    viewModel.handleHelpLinkClicked()
                }
            }
            it.recyclerView.adapter = adapter
        }

        // Replaces all rows with the four detail rows. The true argument asks Groupie to detect
        // moved items while diffing.
        section.update(
            buildList {
                add(
                    OakDenseListItem(
                        OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance),
                        OakText(navArgs.approveDetails.insuranceType),
                    ),
                )
                // Only the insurance number row gets a formatted content description.
                add(
                    OakDenseListItem(
                        OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance_number),
                        OakText(navArgs.approveDetails.insuranceNumber),
                    ).formatContentDescription(FormatterConfigs(null)),
                )
                add(
                    OakDenseListItem(
                        OakText(R.string.health_life_cancel_unemployment_step_3_about_insured_person),
                        OakText(navArgs.approveDetails.insuredPerson),
                    ),
                )
                // Income is shown with the localized per-month text appended through
                // FormatUtils.withSuffix.
                add(
                    OakDenseListItem(
                        OakText(R.string.health_life_cancel_unemployment_step_3_about_insured_income),
                        OakText(
                            FormatUtils.withSuffix(
                                navArgs.approveDetails.income,
                                getString(R.string.generic_per_month),
                            ),
                        ),
                    ),
                )
            },
            true,
        )

        observeDetails()
        observeEffect()

        // Runs on every view creation, so returning to this screen from the back stack sends the
        // page view again.
        trackPageView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Collects state for as long as the view lifecycle scope is active. Each emission with
     * showCheckBoxError true announces the error again.
     */
    private fun observeDetails() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding?.checkBoxErrorMessage?.setErrorState(state.showCheckBoxError)
                if (state.showCheckBoxError) {
                    binding?.checkbox?.announceAccessibilityMessage(
                        getString(R.string.healthlife_insurance_edit_unemployment_cancel_checkbox_error),
                    )
                }
            }
        }
    }

    private fun observeEffect() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so effects are handled only
            // while the screen is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effect.collect { effect ->
                    when (effect) {
                        is CancelUnemploymentApproveEffect.HandleSuccess -> showSuccessfullyCanceled(
                            effect.updatedInfo,
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog with the updatedInfo text inserted into its message, plus a
     * feedback section.
     */
    private fun showSuccessfullyCanceled(updatedInfo: String) {
        val dialog = OakConfirmationDialog.newInstance(
            OakText(R.string.generic_done_exclamation),
            OakText(R.string.healthlife_insurance_edit_unemployment_insurance_cancelled),
            OakText(getString(R.string.healthlife_insurance_edit_unemployment_insurance_updated_info, updatedInfo)),
            OakText(),
            OakText(R.string.generic_done),
            FeedbackConfig(
                OakText(R.string.healthlife_insurance_cancel_unemployment_insurance_updated_question),
                OakText(R.string.generic_feedback_thanks),
                0,
            ),
        )
        // Not cancelable, so the dialog can only be left through Done or by sending feedback. Both
        // routes set the done result and finish the activity.
        dialog.isCancelable = false
        dialog.onPrimaryClick = {
            activity?.setResult(InsuranceOverviewActivity.CANCEL_UNEMPLOYMENT_INSURANCE_DONE)
            activity?.finish()
        }
        // The feedback contents are ignored; only the fact that feedback was sent triggers the
        // refresh and finish.
        dialog.onFeedbackSent = { _, _ ->
            confirmationDialogFeedback()
        }
        dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")

        // Confirmation is tracked when the dialog is shown, not when it is dismissed.
        trackConfirmation()
    }

    private fun confirmationDialogFeedback() {
        activity?.setResult(InsuranceOverviewActivity.CANCEL_UNEMPLOYMENT_INSURANCE_DONE)
        // Requests a reload of all insurances through the shared overview view model before the
        // activity finishes.
        overviewViewModel.handleEvent(
            InsuranceOverviewEvent.GetAllInsurances,
        )
        activity?.finish()
    }

    /**
     * Builds one Product from the view model's current reasons, then an AdobeData that carries the
     * step name, a count of 1, the step event and that product. It reports these as step 3.
     */
    private fun trackPageView() {
        val reasons = viewModel.state.value.reasons
        val data = Product.Builder()
        // Each selected reason is reported with its position and its name
        reasons.forEachIndexed { index, reason ->
            data.put(140, AdobeValue(FormatUtils.numbered(index + 1, "reason")))
            data.put(87, AdobeValue(reason.name))
        }
        val product = data.build()
        val adobeData = AdobeData(0)
        // putAndNextKey stores the step name under stepNameKey. The key it returns is then given
        // the value 1 on the next line.
        val countKey = AdobeDataHelper.putAndNextKey(AdobeValue("review-and-approve"), adobeData, stepNameKey)
        adobeData.put(AdobeKey(countKey), AdobeValue(1))
        adobeData.put(stepEventKey, AdobeValue(1))
        adobeData.setProducts(listOf(product))
        InsuranceCancelUnemploymentAnalytics.trackState(
            "insurance/person/unemployment-insurance-cancel/step3-review-and-approve",
            adobeData,
            AdobeStep.Step(AdobeValue("3")),
        )
    }

    /**
     * Uses the same structure as trackPageView but sends the confirmation step name,
     * completeEventKey and AdobeStep.Complete instead of the step-3 values.
     */
    private fun trackConfirmation() {
        val reasons = viewModel.state.value.reasons
        val data = Product.Builder()
        // Each selected reason is reported with its position and its name
        reasons.forEachIndexed { index, reason ->
            data.put(140, AdobeValue(FormatUtils.numbered(index + 1, "reason")))
            data.put(87, AdobeValue(reason.name))
        }
        val product = data.build()
        val adobeData = AdobeData(0)
        val countKey = AdobeDataHelper.putAndNextKey(AdobeValue("confirmation"), adobeData, stepNameKey)
        adobeData.put(AdobeKey(countKey), AdobeValue(1))
        adobeData.put(completeEventKey, AdobeValue(1))
        adobeData.setProducts(listOf(product))
        InsuranceCancelUnemploymentAnalytics.trackState(
            "insurance/person/unemployment-insurance-cancel/complete-confirmation",
            adobeData,
            AdobeStep.Complete(),
        )
    }
}
