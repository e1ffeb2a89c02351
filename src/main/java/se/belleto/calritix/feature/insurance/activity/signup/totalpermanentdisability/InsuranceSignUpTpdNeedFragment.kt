/*
 * Drives the need step of the TPD sign-up: it binds the layout, wires each mandatory-confirmation
 * switch to a toggle call on tpdViewModel, and renders that view model's state and one-shot
 * effects while the view is at least STARTED. State updates go through updateConfirmationErrors
 * with a fixed map from confirmation to error message and switch; effects go to
 * TpdNeedEffectCollector, which reads args and tpdViewModel back from this fragment. A non-null
 * editData switches the page into edit mode. binding is non-null only between the end of the bind
 * block and onDestroyView.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.flow.collectLatest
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
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.LifeMandatoryConfirmations
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.InsuranceSignUpTpdNeedViewModel
import se.belleto.calritix.feature.insurance.analytics.tpd.InsuranceTPDAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpTpdNeedBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.insuranceViewModelFactory
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.selection.OakSwitch
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpTpdNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_tpd_need) {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * args re-exposes the private navArgs delegate as internal so TpdNeedEffectCollector can read
     * editData, product and signUpData.
     */
    private val navArgs by navArgs<InsuranceSignUpTpdNeedFragmentArgs>()
    internal val args: InsuranceSignUpTpdNeedFragmentArgs
        get() = navArgs

    /**
     * Internal so the collector can read its state and call it. It lives as long as this fragment,
     * while customerInformationViewModel is shared with the whole activity and overviewViewModel
     * with the insuranceOverviewNavigation graph.
     */
    internal val tpdViewModel by viewModels<InsuranceSignUpTpdNeedViewModel> { insuranceViewModelFactory() }
    private val customerInformationViewModel by activityViewModels<InsuranceCustomerInformationViewModel> { insuranceViewModelFactory() }
    private val overviewViewModel by navGraphViewModels<InsuranceOverviewViewModel>(R.id.insuranceOverviewNavigation) { insuranceViewModelFactory() }

    /**
     * Registered as a field initializer, during construction, as registerForActivityResult
     * requires; whatever the result, returning clears the overview view model's error.
     */
    private val startLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        overviewViewModel.error.value = null
    }

    /**
     * Ignores the result code, so both success and cancel finish the hosting activity.
     */
    private val secondStartLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        requireActivity()
            .finish()
    }

    /**
     * Internal and nullable so the updateConfirmationErrors extension can reach the views; every
     * use goes through ?. because it is null outside the view's lifetime.
     */
    internal var binding: FragmentInsuranceSignUpTpdNeedBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val editData = args.editData

        FragmentInsuranceSignUpTpdNeedBinding.bind(view).apply {
            // editData decides the mode: present means edit, absent means a new sign-up.
            val titleRes = if (editData != null) {
                R.string.healthlife_insurance_edit_tpd_need_title
            } else {
                R.string.healthlife_insurance_sign_up_tpd_need_title
            }
            toolbar.setToolbarTitleAndNavigation(OakText(titleRes)) {
                findNavController().navigateUp()
            }
            toolbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            toolbar.setAccessibilityHeading()

            // Edit mode shows step 2 of 4 and hides switch1, switchPensioner and switch6 with
            // their texts; their entries stay in confirmationViews, so errors for them still
            // follow state.
            if (editData != null) {
                pageTitleSteps.setText(R.string.healthlife_insurance_edit_life_need_page_title)
                pageTitleSteps.setStep(2)
                pageTitleSteps.setMaxStep(4)
                infoText.isVisible = false
                readMoreLink.isVisible = false
                instructionsHeader.isVisible = false
                switch1.isVisible = false
                switchPensioner.isVisible = false
                importanceHeader.isVisible = false
                informationMessage.contentText = getString(R.string.healthlife_insurance_edit_health_declaration_content)
                switch6.isVisible = false
            }

            // Every listener ignores the new checked value and only asks the view model to toggle,
            // so each change, from the user or from code, flips that confirmation once.
            switch1.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.LIVED_IN_SWEDEN)
            }

            switchPensioner.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.NOT_PENSIONER)
            }

            switch2.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.REGULAR_WORK)
            }

            switch3.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.NOT_PARTLY)
            }

            switch4.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.NOT_RECEIVING)
            }

            switch5.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.NOT_SUBSIDIZED)
            }

            switch6.setOnCheckedChangeListener { _, _ ->
                tpdViewModel.onToggleConfirmation(confirmation = LifeMandatoryConfirmations.IMPORTANCE)
            }

            // This link navigates on its own; the view model's ShowCompensationBottomSheet effect
            // reaches the same destination through the collector.
            compensationLink.setOakLinkClickListener {
                findNavController().navigate(R.id.toCompensationBottomSheetDialogFragment)
            }

            // Continue only notifies the view model; moving on or showing errors comes back
            // through effectsFlow and stateFlow.
            continueButton.setOnClickListener {
                tpdViewModel.onContinue()
            }

            cancelButton.setOnClickListener {
              findNavController().navigateUp()
            }

            readMoreLink.setOakLinkClickListener {
                tpdViewModel.onReadMoreClicked()
            }

            helpLink.setOakLinkClickListener {
                tpdViewModel.onHelpClicked()
            }

            // Assigned after all listeners are set and before the map below, which reads the views
            // through binding and would hold nulls if built earlier.
            binding = this
            applyEdgeToEdgeScrollView(toolbar, scrollView)
        }

        // Insertion order decides which unconfirmed switch is scrolled to first
        val confirmationViews = mapOf(
            LifeMandatoryConfirmations.LIVED_IN_SWEDEN to (binding?.switchErrorMessage1 to binding?.switch1),
            LifeMandatoryConfirmations.NOT_PENSIONER to (binding?.switchErrorMessagePensioner to binding?.switchPensioner),
            LifeMandatoryConfirmations.REGULAR_WORK to (binding?.switchErrorMessage2 to binding?.switch2),
            LifeMandatoryConfirmations.NOT_PARTLY to (binding?.switchErrorMessage3 to binding?.switch3),
            LifeMandatoryConfirmations.NOT_RECEIVING to (binding?.switchErrorMessage4 to binding?.switch4),
            LifeMandatoryConfirmations.NOT_SUBSIDIZED to (binding?.switchErrorMessage5 to binding?.switch5),
            LifeMandatoryConfirmations.IMPORTANCE to (binding?.switchErrorMessage6 to binding?.switch6)
        )
        // Both collectors start only after binding is set, so the first state rendered finds the
        // views.
        observeState(confirmationViews)
        observeEffect()

        // The start event is sent on every view creation, including a return from the back stack,
        // with step count and start count both 1.
        val product = Product.Builder()
            .category(AdobeValue("insurance"))
            .subCategory(AdobeValue("tpd-insurance"))
            .build()
        val data = AdobeData().apply {
            put(AdobeKey(stepNameKey()), AdobeValue("needs"))
            put(AdobeKey(stepCountKey()), AdobeValue(1))
            put(AdobeKey(startCountKey()), AdobeValue(1))
            addProducts(listOf(product))
        }
        InsuranceTPDAnalytics.track("insurance/person/tpd-insurance-signup/start-needs", data, AdobeStep.Start())
    }

    /**
     * repeatOnLifecycle cancels collection below STARTED and restarts it on return; collectLatest
     * cancels an unfinished update when a newer state arrives, so only the latest is rendered
     * fully.
     */
    private fun observeState(confirmationViews: Map<LifeMandatoryConfirmations, Pair<OakErrorMessage?, OakSwitch?>>) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tpdViewModel.stateFlow.collectLatest {
                    updateConfirmationErrors(state = it, map = confirmationViews)
                }
            }
        }
    }

    private fun observeEffect() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collect handles effects one at a time in emission order; a new
                // TpdNeedEffectCollector is built at each restart.
                tpdViewModel.effectsFlow.collect(TpdNeedEffectCollector(this@InsuranceSignUpTpdNeedFragment))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing releases the view hierarchy while the fragment may live on in the back stack;
        // later lambdas that use binding?. then do nothing.
        binding = null
    }

}
