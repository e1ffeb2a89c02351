/*
 * Screen for the life-insurance needs step, used both for a new sign-up and, when the
 * insuranceToEdit arg is non-null, for editing an existing insurance. onViewCreated binds the
 * layout and adapts it for edit mode. It forwards switch toggles and clicks to needViewModel as
 * events. It then starts two collectors tied to the view lifecycle: state goes to
 * InsuranceSignUpLifeNeedStateCollector for error display, and effects go to
 * InsuranceSignUpLifeNeedEffectCollector for navigation. args, binding, needViewModel and
 * firstResultLauncher are public so those collectors can reach them. Each view creation may also
 * send an analytics event, either an edit step or a sign-up start.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.container.startCountKey
import se.belleto.calritix.analytics.adobe.container.stepCountKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeMandatoryConfirmations
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeNeedBinding
import se.belleto.calritix.lib.accessibility.extensions.makeAccessibilityFocusable
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifeNeedViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewEvent
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.ShowSnackBarMessage
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.core.ui.extensions.setupToolbar

class InsuranceSignUpLifeNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_life_need) {

    init {
        // Built in init, so it receives the fragment before any lifecycle callback runs.
        InitialAccessibilityFocusHandler(this)
    }

    val args by navArgs<InsuranceSignUpLifeNeedFragmentArgs>()
    /**
     * Set in onViewCreated after the listeners are attached and cleared in onDestroyView. The
     * collectors reach views through it with safe calls, so outside the view's lifetime they see
     * null instead of stale views.
     */
    var binding: FragmentInsuranceSignUpLifeNeedBinding? = null
    /**
     * Scoped to this fragment by viewModels. The factory receives the fragment itself.
     */
    val needViewModel by viewModels<InsuranceSignUpLifeNeedViewModel> {
        ViewModelFactory(this, InsuranceSignUpLifeNeedViewModel::class.java)
    }
    private val customerInformationViewModel by activityViewModels<InsuranceCustomerInformationViewModel> {
        ViewModelFactory(this, InsuranceCustomerInformationViewModel::class.java)
    }
    /**
     * Scoped to the insuranceOverviewNavigation graph, so every fragment in that graph shares this
     * instance. It is created lazily on first access, and that access needs the graph to be on the
     * back stack.
     */
    private val overviewViewModel by navGraphViewModels<InsuranceOverviewViewModel>(
        navGraphId = R.id.insuranceOverviewNavigation
    ) {
        ViewModelFactory(this, InsuranceOverviewViewModel::class.java)
    }
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. Both the cancel path and the fetch-error path return to the
     * overview; the started and open-document callbacks do nothing.
     */
    val firstResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            ESigningCaseConfirmation.onResultReceived(
                fragment = this@InsuranceSignUpLifeNeedFragment,
                esigningStartedCallback = {},
                openDocumentCallback = {},
                cancelEsigningCallback = { finishCaseCallback() },
                fetchError = { e, message ->
                    InsuranceUtils.showAlertDialogWithErrorCode(
                        fragment = this@InsuranceSignUpLifeNeedFragment,
                        throwable = e,
                        errorMessage = message,
                        analytics = InsuranceSignUpLifeAnalytics
                    )
                    finishCaseCallback()
                }
            )
        }

    /**
     * Ignores the returned result entirely: any return tells the overview view model to show the
     * overview with the cancel-success snackbar.
     */
    private val secondResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            overviewViewModel.handle(
                InsuranceOverviewEvent.GoToInsurancesOverview(
                    ShowSnackBarMessage.InsuranceCancelSuccess
                )
            )
        }

    /**
     * Same pop as the effect collector's finishCaseCallback: back to the overview, keeping it on
     * the stack.
     */
    private fun finishCaseCallback() {
        findNavController().popBackStack(R.id.insurance_overview_fragment, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views. The collectors launched in
        // viewLifecycleOwner's scope are cancelled at the same point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null means a new sign-up. Non-null switches the title, header, visible texts, hidden
        // switches and analytics to edit mode.
        val data = args.insuranceToEdit

        with(FragmentInsuranceSignUpLifeNeedBinding.bind(view)) {
            val titleResId = if (data != null) {
                R.string.healthlife_insurance_edit_life_need_title
            } else {
                R.string.healthlife_insurance_sign_up_life_need_title
            }
            toolbar.setupToolbar(OakText(titleResId)) { findNavController().popBackStack() }
            toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            toolbar.makeAccessibilityFocusable()

            // In edit mode the header shows step 2 of 5. Intro and importance texts and switch1
            // and switch6 are hidden, but their listeners and switchList entries remain.
            if (data != null) {
                pageTitleSteps.setText(R.string.healthlife_insurance_edit_life_need_page_title)
                pageTitleSteps.setStep(2)
                pageTitleSteps.setMaxStep(5)
                infoText.isVisible = false
                readMoreLink.isVisible = false
                instructionsHeader.isVisible = false
                instructionInfoText.text =
                    getString(R.string.healthlife_insurance_edit_switch_instruction)
                importanceHeader.isVisible = false
                informationMessage.contentText =
                    getString(R.string.healthlife_insurance_edit_health_declaration_content)
                switch1.isVisible = false
                switch6.isVisible = false

            }

            // Each switch sends only its own key and checked state. Which error messages show is
            // decided by the state's errors set, not by the switch itself.
            switch1.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.LivedInSweden,
                        isChecked
                    )
                )
            }
            switch2.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.RegularWork,
                        isChecked
                    )
                )
            }
            switch3.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.NotPartly,
                        isChecked
                    )
                )
            }
            switch4.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.NotReceiving,
                        isChecked
                    )
                )
            }
            switch5.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.NotSubsidized,
                        isChecked
                    )
                )
            }
            switch6.setOnCheckedChangeListener { _, isChecked ->
                needViewModel.handle(
                    SignUpHealthLifeViewModelEvent.ToggleSwitch(
                        SignUpLifeNeedEvent.SwitchEvent.Importance,
                        isChecked
                    )
                )
            }

            // These clicks only send events. Any navigation that results arrives later as an
            // effect.
            compensationLink.setOakLinkClickListener { needViewModel.handle(SignUpLifeNeedEvent.ShowCompensationBottomSheetThroughLink) }
            continueButton.setOnClickListener { needViewModel.handle(SignUpLifeNeedEvent.Next) }
            cancelButton.setOnClickListener { needViewModel.handle(SignUpLifeNeedEvent.Cancel) }
            readMoreLink.setOakLinkClickListener { needViewModel.handle(SignUpLifeNeedEvent.ToAboutScreen) }
            helpLink.setOakLinkClickListener { needViewModel.handle(SignUpLifeNeedEvent.CallForHelp) }

            // Assigned after the listeners but before switchList is built and the collectors
            // start, because both read views through binding.
            binding = this
            applyEdgeToEdgeScrollView(toolbar, scrollView)

            // mapOf keeps insertion order, and the state collector takes the first erroring entry
            // in that order as the scroll target. For example, errors {REGULAR_WORK, IMPORTANCE}
            // scroll to switch2.
            val switchList = mapOf(
                LifeMandatoryConfirmations.LIVED_IN_SWEDEN to (binding?.switchErrorMessage1 to binding?.switch1),
                LifeMandatoryConfirmations.REGULAR_WORK to (binding?.switchErrorMessage2 to binding?.switch2),
                LifeMandatoryConfirmations.NOT_PARTLY to (binding?.switchErrorMessage3 to binding?.switch3),
                LifeMandatoryConfirmations.NOT_RECEIVING to (binding?.switchErrorMessage4 to binding?.switch4),
                LifeMandatoryConfirmations.NOT_SUBSIDIZED to (binding?.switchErrorMessage5 to binding?.switch5),
                LifeMandatoryConfirmations.IMPORTANCE to (binding?.switchErrorMessage6 to binding?.switch6)
            )

            // A new state collector is built for every emission, always from the same switchList.
            // Because this is scoped to viewLifecycleOwner, collection restarts with each new
            // view.
            viewLifecycleOwner.lifecycleScope.launch {
                needViewModel.state.collect {
                    InsuranceSignUpLifeNeedStateCollector(switchList, this@InsuranceSignUpLifeNeedFragment).collect(it)
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                needViewModel.effect.collect {
                    // Each effect is handled inline by a fresh collector, so handling one effect
                    // finishes before the next is collected.
                    InsuranceSignUpLifeNeedEffectCollector(this@InsuranceSignUpLifeNeedFragment).emit(it)
                }
            }

            // Edit analytics are sent only when both the old insured amount and the recommended
            // amount are known. Otherwise nothing is tracked in edit mode.
            if (data != null) {
                val oldInsuredAmount = data.insuredAmount?.amount
                val newInsuredAmount = args.recommendation?.amount

                if (oldInsuredAmount != null && newInsuredAmount != null) {
                    // A missing recommended price or current cost counts as 0.0. For example,
                    // 250.0 recommended minus 200.0 current gives monthlyPriceResult 50.0.
                    val monthlyPrice = args.recommendation?.monthlyPriceAsNumber ?: 0.0
                    val monthlyPriceResult = monthlyPrice
                        .minus(data.monthlyCostAsNumber ?: 0.0)

                    // Equal amounts are reported as "decrease", because only a strictly larger new
                    // amount counts as "increase".
                    val detailsComparison = if (newInsuredAmount > oldInsuredAmount) {
                        "increase"
                    } else {
                        "decrease"
                    }

                    // Signed difference: old 1000000 and new 800000 gives -200000.
                    val diff = newInsuredAmount - oldInsuredAmount

                    // Four entries: the life-insurance product carrying the price difference, then
                    // the before, chosen and difference coverage amounts.
                    val productList = listOf(
                        Product.Builder()
                            .category(AdobeValue("insurance"))
                            .subCategory(AdobeValue("life-insurance"))
                            .put(14, AdobeValue(monthlyPriceResult.toString()))
                            .build(),
                        Product.Builder()
                            .category(AdobeValue("insurance"))
                            .subCategory(AdobeValue("before-coverage"))
                            .put(140, AdobeValue("before-coverage"))
                            .put(87, AdobeValue(oldInsuredAmount.toString()))
                            .build(),
                        Product.Builder()
                            .category(AdobeValue("insurance"))
                            .subCategory(AdobeValue("chosen-coverage"))
                            .put(140, AdobeValue("chosen-coverage"))
                            .put(87, AdobeValue(newInsuredAmount.toString()))
                            .build(),
                        Product.Builder()
                            .category(AdobeValue("insurance"))
                            .subCategory(AdobeValue("diff-coverage"))
                            .put(140, AdobeValue("diff-coverage"))
                            .put(87, AdobeValue(diff.toString()))
                            .build()
                    )

                    // The event data carries the full recommended monthly price and the direction
                    // of change, while the products carry the difference and the amounts.
                    val needsAssessment = AdobeData().apply {
                        put(AdobeKey(stepNameKey()), AdobeValue("needs-assessment"))
                        put(AdobeKey(stepCountKey()), AdobeValue(1))
                        put(AdobeKey("app.event.edit.step"), AdobeValue(1))
                        put(AdobeKey("app.insurance.monthly.price"), AdobeValue(monthlyPrice.toString()))
                        put(AdobeKey("app.insurance.coverage.change"), AdobeValue(detailsComparison))
                        addProducts(productList)
                    }

                    InsuranceSignUpLifeAnalytics.trackStep(
                        currentScreenPath = "insurance/person/life-insurance-edit/step2-needs-assessment",
                        data = needsAssessment,
                        step = AdobeStep.Step(2),
                        applicationName = "application:insurance:life-insurance-edit"
                    )
                }
            } else {
                // For a sign-up, a single product with no price or coverage fields is sent,
                // together with a start count.
                val product = Product.Builder()
                    .category(AdobeValue("insurance"))
                    .subCategory(AdobeValue("life-insurance"))
                    .build()

                val needsAssessment = AdobeData().apply {
                    put(AdobeKey(stepNameKey()), AdobeValue("needs-assessment"))
                    put(AdobeKey(stepCountKey()), AdobeValue(1))
                    put(AdobeKey(startCountKey()), AdobeValue(1))
                    addProducts(listOf(product))
                }

                InsuranceSignUpLifeAnalytics.trackStart(
                    currentScreenPath = "insurance/person/life-insurance/start-needs-assessment",
                    data = needsAssessment,
                    step = AdobeStep.Start(),
                )
            }
        }
    }
}
