/*
 * Shows the last review-and-approve step for cancelling a HealthLife insurance. It reads
 * editUnemploymentData from the navigation args and uses its product type to pick the title, a
 * bullet text and the details rows, and it requires a ticked checkbox before continuing. Continue
 * asks the view model to validate and then cancel. The view model's state flow drives the checkbox
 * error and the signing error banner, while its effect flow delivers the success that opens a
 * confirmation dialog. Analytics are tracked on each view creation and again on success, each time
 * built from the view model's current reasons.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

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
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.completeEventKey
import se.belleto.calritix.analytics.adobe.container.putProducts
import se.belleto.calritix.analytics.adobe.container.reviewEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeApproveEffect
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeInsuranceApproveViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelHealthLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelHealthLifeApproveBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import com.xwray.groupie.Item
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Fragment for approving the cancellation of a HealthLife insurance
 */

class CancelHealthLifeInsuranceApproveFragment : Fragment(R.layout.fragment_cancel_health_life_approve) {

    /**
     * Navigation arguments; every product-type branch below and the agreement id sent on cancel
     * come from editUnemploymentData.
     */
    internal val args: CancelHealthLifeInsuranceApproveFragmentArgs by navArgs()

    /**
     * Scoped to this fragment, so validation, cancel and error state are held per visit to this
     * screen.
     */
    private val viewModel: CancelHealthLifeInsuranceApproveViewModel by viewModels()
    internal val customerInfoViewModel: InsuranceCustomerInformationViewModel by activityViewModels()
    /**
     * Shared with the other destinations of the insuranceOverviewNavigation graph and lives as
     * long as that graph is on the back stack.
     */
    val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /**
     * Non-null only between onViewCreated and onDestroyView; the binding?. calls make view updates
     * after the view is gone do nothing.
     */
    private var binding: FragmentCancelHealthLifeApproveBinding? = null

    /**
     * The details rows are pushed into this single section, so section.update replaces the whole
     * list shown by the adapter.
     */
    private val section = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }

    /**
     * Activity-result launchers must be registered before the fragment reaches CREATED, which is
     * why this is a property initializer and not set up in onViewCreated.
     */
    internal val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CancelApproveResultCallback(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCancelHealthLifeApproveBinding.bind(view)
        // The error text is set once here; whether it shows is toggled later by isErrorState in
        // observeDetails.
        binding?.checkBoxErrorMessage?.errorText = OakText(R.string.healthlife_insurance_edit_unemployment_cancel_checkbox_error)

        // LIVFORSAKRING and SJUKKAPITALFORSAKRING get their own titles, and every other product
        // type falls back to the unemployment title.
        val title = when (args.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_life_title)
            ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_tpd_title)
            else -> OakText(R.string.health_life_cancel_unemployment_title)
        }

        binding?.toolbar?.setupWithTitle(title) {
            findNavController().popBackStack()
        }

        binding?.toolbar?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Moves screen-reader focus to the toolbar so the new step's title is read first.
        binding?.toolbar?.requestAccessibilityFocus()

        binding?.continueButton?.setOnClickListener {
            // The click only proceeds when the view model reports the form valid, and a null
            // binding counts as unchecked.
            if (viewModel.checkIfFormIsValid(binding?.checkbox?.isChecked == true)) {
                handleNextClick()
            }
        }

        binding?.cancelButton?.setOnClickListener {
            findNavController().popBackStack()
        }

        // The Boolean result is ignored here; the call lets the view model re-evaluate on every
        // toggle, so the checkbox error state can clear as soon as the box is ticked.
        binding?.checkbox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.checkIfFormIsValid(isChecked)
        }

        binding?.helpLink?.setOakLinkClickListener {
            viewModel.onHelpLinkClicked()
        }

        binding?.recyclerView?.adapter = adapter

        // Only the second bullet varies by product type; the other five bullets are the same for
        // all types.
        val header3BulletThree = when (args.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2_life)
            ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2_tpd)
            else -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2)
        }

        binding?.bulletList?.setBullets(
            R.color.oak_base_orange_50_swedbankorange,
            listOf(
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_1),
                header3BulletThree,
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_3),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_4),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_5),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_6),
            )
        )

        // Life and SJUKKAPITALFORSAKRING share one label, and all other types use the unemployment
        // income label.
        val detailsSectionText = when (args.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING, ProductType.SJUKKAPITALFORSAKRING -> getString(R.string.health_life_cancel_life_step_3_about_insured_income)
            else -> getString(R.string.health_life_cancel_unemployment_step_3_about_insured_income)
        }

        // Formats the insured amount with Convert.formatAmount when both insuredAmount and its
        // amount are present.
        val amount = args.editUnemploymentData.insuredAmount?.amount?.let { Convert.formatAmount(it) } ?: ""
        val detailsIncomeOrAmountSectionText = when (args.editUnemploymentData.productType) {
            // For the two life-type products, the amount is inserted into a kronor format string
            // instead of getting the per-month suffix.
            ProductType.LIVFORSAKRING, ProductType.SJUKKAPITALFORSAKRING ->
                OakText(getString(R.string.health_life_insurance_details_amount_kronor, amount))

            // The suffix carries the unit: the amount goes in bare (insuredAmountText has its own "kr").
            else -> OakText(amount + getString(R.string.generic_per_month))
        }

        // Builds four rows in this order: insurance name, insurance number, insured person, and
        // the amount or income row chosen above.
        val detailsAdapterData = buildList<Item<*>> {
            add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance), null),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.editUnemploymentData.productTypeName), null)),
                )
            )
            add(
                with(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance_number), null),
                        valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.editUnemploymentData.insuranceNumber), null)),
                    )
                ) {
                    // Only the insurance-number row gets this content-description formatting; the
                    // other rows keep their default description.
                    formatContentDescription(FormatterConfigs(null))
                }
            )
            add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(R.string.health_life_cancel_unemployment_step_3_about_insured_person), null),
                    valueTextConfig = ValueTextConfig(OakTextConfig(OakText(args.editUnemploymentData.customerFullname), null)),
                )
            )
            add(
                OakDenseListItem(
                    titleTextConfig = OakTextConfig(OakText(detailsSectionText), null),
                    valueTextConfig = ValueTextConfig(OakTextConfig(detailsIncomeOrAmountSectionText, null)),
                )
            )
        }

        // Sets the list once per view creation, because the rows depend only on args and not on
        // view-model state.
        section.update(detailsAdapterData)

        binding?.let {
            applyEdgeToEdgeScrollView(it.toolbar, it.scrollView)
        }

        // State is collected for the whole life of the view, without repeatOnLifecycle, and the
        // job is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeDetails()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Effects are collected only while the view is at least STARTED and collection
            // restarts on each return to STARTED, so the success dialog is not shown while the
            // fragment is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeEffect()
            }
        }

        // Takes a snapshot of the reasons at view creation; later changes to the reasons do not
        // update this tracking call.
        val reasons = viewModel.state.value.reasons
        val productType = args.editUnemploymentData.productType
        val pagePrefix = InsuranceCancelHealthLifeAnalytics.pageNamePrefix(productType)
        val productBuilder = Product.Builder()
        // Each reason is put into the builder under the same two numeric slots, with a 1-based
        // key; for example, index 0 gives "reason1".
        reasons.forEachIndexed { index, reason ->
            val reasonKey = "reason${index + 1}"
            val reasonName = reason.name
            productBuilder.put(140, AdobeValue(reasonKey))
            productBuilder.put(87, AdobeValue(reasonName))
        }
        val product = productBuilder.build()
        val data = AdobeData()
        data.put(AdobeKey(stepNameKey()), AdobeValue("review-and-approve"))
        data.put(AdobeKey(reviewEventKey()), AdobeValue(1))
        data.putProducts(listOf(product))
        // Runs on every onViewCreated, so returning to this screen from the back stack tracks step
        // 3 again.
        InsuranceCancelHealthLifeAnalytics.trackState(
            pagePrefix + "step3-review-and-approve", data, AdobeStep.Step(3),
            productType
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, because the fragment can outlive its view while it sits on the
        // back stack.
        binding = null
    }

    private fun handleNextClick() {
        // Launched in the view lifecycle scope, so leaving the screen cancels the coroutine that
        // started the cancel.
        viewLifecycleOwner.lifecycleScope.launch {
            val insuranceNumber = args.editUnemploymentData.insuranceNumber
            // The insurance number from args is passed as the agreement id.
            viewModel.cancelInsurance(agreementId = insuranceNumber)
        }
    }

    private suspend fun observeDetails() {
        // Every emitted state re-applies the checkbox error, the error banner and the scroll
        // position.
        viewModel.state.collect { state ->
            binding?.checkBoxErrorMessage?.isErrorState = state.showCheckBoxError
            // Announces the error for screen readers on each emission where the flag is set, not
            // only when it first turns on.
            if (state.showCheckBoxError) {
                binding?.checkbox?.let { checkbox ->
                    checkbox.announceText(getString(R.string.healthlife_insurance_edit_unemployment_cancel_checkbox_error))
                }
            }

            val signingFailedReason = state.errors.firstOrNull()
            // The banner shows only when the first error's title is a String; the banner then
            // shows a fixed localized signing-error text, not the title itself.
            val signingGeneralErrorTitle = signingFailedReason?.title as? String
            if (signingGeneralErrorTitle != null) {
                val signingErrorText = getString(R.string.healthlife_insurance_signing_error)
                binding?.errorBannerArea?.setMessageText(signingErrorText)
                binding?.errorBannerArea?.visibility = View.VISIBLE
                binding?.errorBannerArea?.let { banner ->
                    banner.announceText(signingErrorText)
                }
            } else {
                // Hides and clears the banner when there are no errors or the first title is not a
                // String.
                binding?.errorBannerArea?.visibility = View.GONE
                binding?.errorBannerArea?.setMessageText(OakText())
            }

            // Scrolls to the top on any error, even one whose title left the banner hidden.
            if (state.errors.isNotEmpty()) {
                binding?.scrollView?.smoothScrollTo(0, 0)
            }
        }
    }

    private suspend fun observeEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is CancelHealthLifeApproveEffect.HandleSuccess -> {
                    // The success date is inserted into the dialog's info text through the
                    // updated-info format string.
                    val date = effect.date

                    // Uses the same three-way product-type split as the title to pick the
                    // cancelled message.
                    val resource = when (args.editUnemploymentData.productType) {
                        ProductType.LIVFORSAKRING -> R.string.healthlife_insurance_edit_life_insurance_cancelled
                        ProductType.SJUKKAPITALFORSAKRING -> R.string.healthlife_insurance_edit_tpd_insurance_cancelled
                        else -> R.string.healthlife_insurance_edit_unemployment_insurance_cancelled
                    }

                    OakConfirmationDialog.newInstanceWithText(
                        title = OakText(R.string.generic_done_exclamation),
                        subtitle = OakText(resource),
                        contentTitle = OakText(getString(R.string.healthlife_insurance_edit_unemployment_insurance_updated_info, date)),
                        content = OakText(),
                        buttonText = OakText(R.string.generic_done),
                        feedbackConfiguration = FeedbackConfig(
                            0,
                            configTextOne = OakText(R.string.healthlife_insurance_cancel_unemployment_insurance_updated_question),
                            configTextTwo = OakText(R.string.generic_feedback_thanks),
                        )
                    ).apply {
                        // With isCancelable false, back presses and outside taps cannot dismiss
                        // the dialog, so it closes only through the listeners set below.
                        isCancelable = false
                        confirmListener = CancelHealthLifeInsuranceApproveFragmentListener(this@CancelHealthLifeInsuranceApproveFragment)
                        feedbackListener = CancelApproveFeedbackListener(this@CancelHealthLifeInsuranceApproveFragment)
                        // Shown on the parent fragment manager under a fixed tag.
                        show(this@CancelHealthLifeInsuranceApproveFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }

                    // Reads the reasons again at the moment of success and builds the same product
                    // structure as the review tracking, but with the confirmation step and
                    // complete event.
                    val reasons = viewModel.state.value.reasons
                    val productType = args.editUnemploymentData.productType
                    val pagePrefix = InsuranceCancelHealthLifeAnalytics.pageNamePrefix(productType)
                    val productBuilder = Product.Builder()
                    reasons.forEachIndexed { index, reason ->
                        val reasonKey = "reason${index + 1}"
                        val reasonName = reason.name
                        productBuilder.put(140, AdobeValue(reasonKey))
                        productBuilder.put(87, AdobeValue(reasonName))
                    }
                    val product = productBuilder.build()
                    val data = AdobeData()
                    data.put(AdobeKey(stepNameKey()), AdobeValue("confirmation"))
                    data.put(AdobeKey(completeEventKey()), AdobeValue(1))
                    data.putProducts(listOf(product))
                    InsuranceCancelHealthLifeAnalytics.trackState(
                        pagePrefix + "complete-confirmation", data, AdobeStep.Complete(),
                        productType
                    )
                }
            }
        }
    }
}
