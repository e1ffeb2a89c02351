package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import numeric.StringFormatter
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeStepValue
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.completeEventKey
import se.belleto.calritix.analytics.adobe.container.putProducts
import se.belleto.calritix.analytics.adobe.container.reviewEventKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeApproveEffect
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeInsuranceApproveViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelHealthLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelHealthLifeApproveBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.applyFormatter
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.extensions.announce
import se.belleto.calritix.lib.accessibility.extensions.focusForAccessibility
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Fragment for approving the cancellation of a HealthLife insurance
 */

class CancelHealthLifeInsuranceApproveFragment : Fragment(R.layout.fragment_cancel_health_life_approve) {

    private val args: CancelHealthLifeInsuranceApproveFragmentArgs by navArgs()

    private val viewModel: CancelHealthLifeInsuranceApproveViewModel by viewModels()
    internal val customerInfoViewModel: InsuranceCustomerInformationViewModel by activityViewModels()
    /**
     * Scoped to the overview navigation graph, so this fragment must live inside that graph or the
     * lookup fails at runtime.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    /**
     * Nullable because the view can be destroyed while the fragment lives on; cleared in
     * onDestroyView and always accessed with safe calls afterwards.
     */
    private var binding: FragmentCancelHealthLifeApproveBinding? = null

    private val section = Section()
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(section)
    }

    /**
     * Registered at construction time, since activity-result launchers must be registered before
     * the fragment reaches STARTED.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CancelApproveResultCallback(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentCancelHealthLifeApproveBinding.bind(view)

        // Any product type other than life or TPD falls back to the unemployment wording; the same
        // fallback is used for the bullet, the details label and the success text below.
        val title = when (args.healthLifeInsurance.productType) {
            ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_life_title)
            ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_tpd_title)
            else -> OakText(R.string.health_life_cancel_unemployment_title)
        }

        binding?.toolbar?.setupWithTitle(title) {
            findNavController().popBackStack()
        }

        binding?.toolbar?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        binding?.toolbar?.focusForAccessibility()

        binding?.continueButton?.setOnClickListener {
            // The click handler re-runs validation itself, so the checkbox error can surface on
            // submit even if the box was never touched; only a passing check starts the
            // cancellation.
            if (viewModel.checkIfFormIsValid(binding?.checkbox?.isChecked == true)) {
                handleNextClick()
            }
        }

        binding?.cancelButton?.setOnClickListener {
            findNavController().popBackStack()
        }

        // Toggling the checkbox re-validates immediately, so an error shown after a failed submit
        // clears as soon as the box is ticked.
        binding?.checkbox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.checkIfFormIsValid(isChecked)
        }

        binding?.helpLink?.setOakLinkClickListener {
            viewModel.onHelpLinkClicked()
        }

        binding?.recyclerView?.adapter = adapter

        val header3BulletThree = when (args.healthLifeInsurance.productType) {
            ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2_life)
            ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2_tpd)
            else -> OakText(R.string.health_life_cancel_unemployment_step_3_bullet_2)
        }

        // The order of this list is the order shown; only the second bullet varies by product
        // type.
        binding?.bulletList?.setBullets(
            bulletColorRes = R.color.oak_base_orange_50_swedbankorange,
            bullets = listOf(
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_1),
                header3BulletThree,
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_3),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_4),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_5),
                OakText(R.string.health_life_cancel_unemployment_step_3_bullet_6),
            )
        )

        val detailsSectionText = when (args.healthLifeInsurance.productType) {
            ProductType.LIVFORSAKRING, ProductType.SJUKKAPITALFORSAKRING -> getString(R.string.health_life_cancel_life_step_3_about_insured_income)
            else -> getString(R.string.health_life_cancel_unemployment_step_3_about_insured_income)
        }

        // Life and TPD policies show the insured amount, everything else shows monthly income. A
        // missing insured amount formats as an empty amount instead of failing, so the row still
        // renders.
        val detailsIncomeOrAmountSectionText = when (args.healthLifeInsurance.productType) {
            ProductType.LIVFORSAKRING, ProductType.SJUKKAPITALFORSAKRING -> {
                val amount = args.healthLifeInsurance.insuredAmount?.let { Convert.formatAmount(it.amount) } ?: ""
                OakText(getString(R.string.generic_amount_format, amount))
            }

            else -> OakText(StringFormatter.concat(args.healthLifeInsurance.income, getString(R.string.generic_per_month)))
        }

        val detailsAdapterData = buildList {
            add(
                OakDenseListItem(
                    leadingText = OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance),
                    mainText = OakText(args.healthLifeInsurance.insuranceType),
                )
            )
            add(
                with(
                    OakDenseListItem(
                        leadingText = OakText(R.string.health_life_cancel_unemployment_step_3_about_insurance_number),
                        mainText = OakText(args.healthLifeInsurance.insuranceNumber),
                    )
                ) {
                    // The insurance number gets its own accessibility formatting so it is read out
                    // as a number rather than as plain text like the other rows.
                    applyFormatter(FormatterConfigs(null))
                }
            )
            add(
                OakDenseListItem(
                    leadingText = OakText(R.string.health_life_cancel_unemployment_step_3_about_insured_person),
                    mainText = OakText(args.healthLifeInsurance.insuredPerson),
                )
            )
            add(
                OakDenseListItem(
                    leadingText = OakText(detailsSectionText),
                    mainText = detailsIncomeOrAmountSectionText,
                )
            )
        }

        section.update(detailsAdapterData)

        binding?.let {
            applyEdgeToEdgeScrollView(it.toolbar, it.scrollView)
        }

        // Both collectors use the view lifecycle scope, so they stop when the view is destroyed
        // and start again with a fresh binding.
        viewLifecycleOwner.lifecycleScope.launch {
            observeDetails()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            observeEffect()
        }

        // Reasons are read once from the current state, so reasons added later are not part of
        // this page-view event.
        val reasons = viewModel.state.value.reasons
        val productType = args.healthLifeInsurance.productType
        val pagePrefix = InsuranceCancelHealthLifeAnalytics.pageNamePrefix(productType)
        val productBuilder = Product.Builder()
        // Each reason puts a numbered key under 140 and its name under 87, e.g. two reasons give
        // "reason" keys numbered 1 and 2 with their names; all of them go into one product.
        reasons.forEachIndexed { index, reason ->
            val reasonKey = StringFormatter.concatNumber(index + 1, "reason")
            val reasonName = reason.name
            productBuilder.put(140, AdobeValue.of(reasonKey))
            productBuilder.put(87, AdobeValue.of(reasonName))
        }
        val product = productBuilder.build()
        val data = AdobeData(0)
        // putValue returns the key that the step counter is then set against, which ties the
        // counter to this step name.
        val nextKey = ListItemUtils.putValue(AdobeValue.of("review-and-approve"), data, AdobeKey(stepNameKey()))
        data.put(AdobeKey(nextKey), AdobeValue(AdobeStepValue(1)))
        data.put(AdobeKey(reviewEventKey()), AdobeValue(AdobeStepValue(1)))
        data.putProducts(listOf(product))
        // Sent on every onViewCreated, so coming back to this screen records the review step
        // again.
        InsuranceCancelHealthLifeAnalytics.trackState(
            pagePrefix + "step3-review-and-approve", data, AdobeStep.Step(AdobeValue.of("3")),
            productType
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun handleNextClick() {
        // Launched in the view lifecycle scope, so a cancellation still running is cancelled if
        // the view is destroyed before it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val insuranceNumber = args.healthLifeInsurance.insuranceNumber
            viewModel.cancelInsurance(agreementId = insuranceNumber)
        }
    }

    private suspend fun observeDetails() {
        viewModel.state.collect { state ->
            binding?.checkBoxErrorMessage?.setErrorState(state.showCheckBoxError)
            // The checkbox error is also announced so screen-reader users hear why continuing did
            // nothing; it is re-announced on every state emission while the flag stays set.
            if (state.showCheckBoxError) {
                binding?.checkbox?.let { checkbox ->
                    checkbox.announce(getString(R.string.healthlife_insurance_edit_unemployment_cancel_checkbox_error))
                }
            }

            // Only the first error decides the banner, and only when its title is a String; any
            // other title type leaves the banner hidden even though errors exist.
            val signingFailedReason = state.errors.firstOrNull()
            val signingGeneralErrorTitle = signingFailedReason?.title as? String
            if (signingGeneralErrorTitle != null) {
                val signingErrorText = getString(R.string.healthlife_insurance_signing_error)
                binding?.errorBannerArea?.setMessageText(signingErrorText)
                binding?.errorBannerArea?.setVisibility(View.VISIBLE)
                binding?.errorBannerArea?.let { banner ->
                    banner.announce(signingErrorText)
                }
            } else {
                // Clearing the text as well as hiding the banner keeps an old failure message from
                // reappearing if the banner is shown again.
                binding?.errorBannerArea?.setVisibility(View.GONE)
                binding?.errorBannerArea?.setMessageText(OakText())
            }

            // Scrolling to the top on any error, not just a banner-worthy one, brings the banner
            // and checkbox error back into view after a submit further down the page.
            if (state.errors.isNotEmpty()) {
                binding?.scrollView?.smoothScrollTo(0, 0)
            }
        }
    }

    private suspend fun observeEffect() {
        viewModel.effect.collect { effect ->
            when (effect) {
                is CancelHealthLifeApproveEffect.HandleSuccess -> {
                    val date = effect.date

                    val resource = when (args.healthLifeInsurance.productType) {
                        ProductType.LIVFORSAKRING -> R.string.healthlife_insurance_edit_life_insurance_cancelled
                        ProductType.SJUKKAPITALFORSAKRING -> R.string.healthlife_insurance_edit_tpd_insurance_cancelled
                        else -> R.string.healthlife_insurance_edit_unemployment_insurance_cancelled
                    }

                    OakConfirmationDialog.newInstanceWithText(
                        title = OakText(R.string.generic_done_exclamation),
                        leadingText = OakText(resource),
                        mainText = OakText(getString(R.string.healthlife_insurance_edit_unemployment_insurance_updated_info, date)),
                        infoText = OakText(),
                        actionButton = OakText(R.string.generic_done),
                        feedback = FeedbackConfig(
                            0,
                            questionText = OakText(R.string.healthlife_insurance_cancel_unemployment_insurance_updated_question),
                            feedbackThanksText = OakText(R.string.generic_feedback_thanks),
                        )
                    ).apply {
                        // Not cancelable, so the user has to leave through the dialog's own action
                        // or feedback handlers instead of dismissing it back onto a cancelled
                        // form.
                        isCancelable = false
                        confirmListener = CallUsClickListener(this@CancelHealthLifeInsuranceApproveFragment)
                        feedbackListener = CancelApproveFeedbackListener(this@CancelHealthLifeInsuranceApproveFragment)
                        show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }

                    // Builds the same reason product as the review event, but with the
                    // confirmation step name, the complete event and AdobeStep.Complete, so both
                    // events can be matched by reasons.
                    val reasons = viewModel.state.value.reasons
                    val productType = args.healthLifeInsurance.productType
                    val pagePrefix = InsuranceCancelHealthLifeAnalytics.pageNamePrefix(productType)
                    val productBuilder = Product.Builder()
                    reasons.forEachIndexed { index, reason ->
                        val reasonKey = StringFormatter.concatNumber(index + 1, "reason")
                        val reasonName = reason.name
                        productBuilder.put(140, AdobeValue.of(reasonKey))
                        productBuilder.put(87, AdobeValue.of(reasonName))
                    }
                    val product = productBuilder.build()
                    val data = AdobeData(0)
                    val nextKey = ListItemUtils.putValue(AdobeValue.of("confirmation"), data, AdobeKey(stepNameKey()))
                    data.put(AdobeKey(nextKey), AdobeValue(AdobeStepValue(1)))
                    data.put(AdobeKey(completeEventKey()), AdobeValue(AdobeStepValue(1)))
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
