/*
 * Shows a loading screen while it creates an external bank consent for the bank identified by
 * args.eid, waits until the shared AggregationViewModel reports authorization, and then navigates
 * to the next aggregation screen. Control runs from onViewCreated, which registers observers and
 * fetches accounts, through observer callbacks into requestConsent, which calls createConsent at
 * most once per started flow. For a decoupled flow, a posted Runnable calls refreshAuthorization
 * every 2000 ms until isAuthorized becomes true or an error dialog is shown. The flow flags, the
 * last QR code id and the dialog flag are saved in onSaveInstanceState and restored in onCreate,
 * and onResume and onViewCreated use them to pick up where the flow was.
 */
package se.belleto.calritix.feature.aggregation.multibanking

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Section
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.addEntries
import se.belleto.calritix.analytics.adobe.container.stepIndexKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.container.stepNameKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.aggregation.NavGraphAggregationDirections
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalytics
import se.belleto.calritix.feature.aggregation.analytics.AggregationAnalyticsStep
import se.belleto.calritix.feature.aggregation.analytics.v2.AggregationAdobe
import se.belleto.calritix.feature.aggregation.common.isSpecificErrorCode
import se.belleto.calritix.feature.aggregation.common.setupAggregationFragment
import se.belleto.calritix.feature.aggregation.common.showErrorDialog
import se.belleto.calritix.feature.aggregation.common.showGenericErrorDialog
import se.belleto.calritix.feature.aggregation.common.trackingLabel
import se.belleto.calritix.feature.aggregation.databinding.FragmentAggregationLoadingBinding
import se.belleto.calritix.feature.aggregation.model.OptionsProvider
import se.belleto.calritix.feature.aggregation.model.Provider
import se.belleto.calritix.feature.aggregation.service.AggregationViewModel
import se.belleto.calritix.lib.external.BankIdAppUtil
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * ManagedFragment supplies the error, retry and loading callbacks that are overridden below, and
 * the layout inflated here is fragment_aggregation_loading.
 */
class CreateExternalConsentFragment : Fragment(R.layout.fragment_aggregation_loading), ManagedFragment {

    /**
     * activityViewModels shares one AggregationViewModel across the activity, so consentCreated
     * and the LiveData values outlive this fragment and can already hold values when it is
     * created.
     */
    val viewModel by activityViewModels<AggregationViewModel>()
    val args: CreateExternalConsentFragmentArgs by navArgs()

    /**
     * These flow flags, lastQrCodeId and isShowingErrorDialog go through the saved state bundle,
     * so a recreated fragment knows which external flow was already under way.
     */
    var hasStartedRedirectFlow: Boolean = false
    var hasStartedDecoupledFlow: Boolean = false
    var lastQrCodeId: String? = null

    /**
     * While true, onResume does nothing and schedulePolling returns early; handleError and
     * cancelPolling set it, and closeWithResult and retryLoading clear it.
     */
    var isShowingErrorDialog: Boolean = false

    /**
     * Set in onViewCreated and cleared in onDestroyView; the UI helpers return early while it is
     * null.
     */
    var binding: FragmentAggregationLoadingBinding? = null

    /**
     * Read once when the fragment is constructed, so a flag change takes effect only for a newly
     * created fragment.
     */
    val forcedQrCodeModeDecoupledFlow: Boolean =
        featureFlags.isEnabled("Avengers_forced_qr_code_mode_decoupled_flow")

    /**
     * Picks the SCA method in a fixed order: the debug preference when useDebugPrefs is on,
     * otherwise the options provider's preferred method, then the provider's, otherwise null. For
     * example, if the options provider has no preferred method but the provider has one, the
     * provider's method is returned.
     */
    fun resolvePreferredScaMethod(): String? {
        if (useDebugPrefs) {
            return DebugPrefsService.instance()?.debugScaMethod()
        } else {
            val model: OptionsProvider? = viewModel.optionsProvider.value as OptionsProvider?
            model?.getPreferredScaMethod()?.let { scaMethod -> return scaMethod }
            val provider: Provider? = viewModel.provider.value as Provider?
            provider?.getPreferredScaMethod()?.let { scaMethod -> return scaMethod }
        }
        return null
    }

    // In debug builds the SCA method can be overridden from the debug preferences
    val useDebugPrefs: Boolean =
        AppConfig.isDebug() && DebugPrefsService.instance()?.useDefaultScaMethod() == false

    // region fragment lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null and all four fields keep their defaults of false or
        // null.
        if (savedInstanceState != null) {
            hasStartedRedirectFlow = savedInstanceState.getBoolean("savedHasStartedRedirectFlow")
            hasStartedDecoupledFlow = savedInstanceState.getBoolean("savedHasStartedDecoupledFlow")
            lastQrCodeId = savedInstanceState.getString("savedLastQrCodeId")
            isShowingErrorDialog = savedInstanceState.getBoolean("savedIsShowingErrorDialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // When the user comes back from the other bank, a redirect flow closes this screen and a
        // decoupled flow restarts polling; while an error dialog is up, neither happens, so
        // polling does not run behind the dialog.
        if (!isShowingErrorDialog) {
            if (hasStartedRedirectFlow) {
                navigateBack()
            } else if (hasStartedDecoupledFlow) {
                schedulePolling()
            }
        }
    }

    /**
     * The keys must match the ones read in onCreate, or the restored values fall back to false and
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("savedHasStartedRedirectFlow", hasStartedRedirectFlow)
        outState.putBoolean("savedHasStartedDecoupledFlow", hasStartedDecoupledFlow)
        outState.putString("savedLastQrCodeId", lastQrCodeId)
        outState.putBoolean("savedIsShowingErrorDialog", isShowingErrorDialog)
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts.
     * Whatever the result, it leaves the screen, clears consentCreated so a later requestConsent
     * can create a new consent, and asks for a fresh authorization check.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        navigateBack()
        viewModel.consentCreated = false
        viewModel.refreshAuthorization(args.eid)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is made on the child view found by this id, not on the fragment's root view.
        val binding = FragmentAggregationLoadingBinding.bind(
            view.findViewById(R.id.fragment_aggregation_loading_layout)
        )
        this.binding = binding

        val toolbar = binding.toolbar
        toolbar.setupToolbar(OakText(R.string.aggregation_accounts_in_other_banks_title)) { navigateBack() }

        // Bound to viewLifecycleOwner, so the observers detach with the view. On re-observe,
        // LiveData delivers the latest value again, for example existing accounts, and the guard
        // in requestConsent keeps that from creating a second consent.
        viewModel.accounts.observe(viewLifecycleOwner, accountsObserver)
        viewModel.consentOptions.observe(viewLifecycleOwner, optionsObserver)
        viewModel.isAuthorized.observe(viewLifecycleOwner, authStatusObserver)
        viewModel.isQrCodeMode.observe(viewLifecycleOwner, qrCodeObserver)
        viewModel.consentProvider.observe(viewLifecycleOwner, providerObserver)
        viewModel.errorState.observe(viewLifecycleOwner, errorObserver)

        setupAggregationFragment()

        // Restores the waiting text for a flow started before recreation; a decoupled flow shows
        // BankID app text only when the app is installed and QR mode is not forced, and otherwise
        // loads a QR code.
        if (hasStartedRedirectFlow) {
            showRedirectText()
        } else if (hasStartedDecoupledFlow) {
            if (BankIdAppUtil.isInstalled() && !forcedQrCodeModeDecoupledFlow) {
                showDecoupledBankIdText()
            } else {
                loadQrCode()
            }
        }

        binding.qrCodeHelpButton.setOakLinkClickListener {
            navigateTo(NavGraphAggregationDirections.OauthWebViewFragment())
        }

        // Accounts are fetched only when no external flow has started, because their arrival
        // triggers consent creation.
        if (!hasStartedRedirectFlow && !hasStartedDecoupledFlow) {
            viewModel.fetchAccounts(args.eid)
        }
        // The step is tracked only on first creation, not after recreation; the feature flag picks
        // the v2 or v1 tracker.
        if (savedInstanceState == null) {
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AggregationAdobe.trackAddBankStep3(args.name)
            } else {
                AggregationAnalytics.trackStep(AggregationAnalyticsStep.AddBankStep3(args.name))
            }
        }
    }

    /**
     * Finishes the hosting activity with result code 1.
     */
    override fun closeWithResult() {
        isShowingErrorDialog = false
        activity?.apply {
            setResult(1)
            finish()
        }
    }

    /**
     * Retries the step that failed. With no accounts yet it fetches them, unless a flow has
     * started. With accounts but no consent it creates one. Otherwise it refreshes authorization,
     * which is skipped in QR mode.
     */
    override fun retryLoading() {
        isShowingErrorDialog = false

        if (viewModel.accounts.value == null) {
            if (!hasStartedRedirectFlow && !hasStartedDecoupledFlow) {
                viewModel.fetchAccounts(args.eid)
            }
        } else if (!viewModel.consentCreated) {
            requestConsent(this.resolvePreferredScaMethod())
        } else {
            refreshAuthorization()
        }
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // The ?. calls make this do nothing once the view and its binding are gone.
        binding?.loadingIndicator?.isVisible = isVisible
    }

    override fun handleError(
        viewState: ManagedViewState.Error,
        errorSection: Section,
        fragmentManager: FragmentManager
    ) {
        // The dialog flag is set before any dialog is shown, so onResume and schedulePolling stay
        // idle while it is visible.
        setLoadingVisible(false)
        isShowingErrorDialog = true
        if (viewState.isHandledByDefault) {
            super.handleError(viewState, errorSection, fragmentManager)
        } else {
            val trackLabel = viewModel.errorCode.value
            // The view model's error code decides between the specific dialog with a label from
            // the view state and the generic dialog with a fixed tracking label.
            if (isSpecificErrorCode(trackLabel as Int?)) {
                showErrorDialog(viewState)
                trackError(trackingLabel(viewState))
            } else {
                showGenericErrorDialog()
                trackError(getString(R.string.aggregation_web_view_tracking_error_external_consent_tile))
            }
        }
    }

    // endregion

    // region viewmodel update observers

    val accountsObserver = Observer<Any?> { accounts ->
        if (accounts != null) {
            // Any non-null accounts value starts consent creation with the method from
            // resolvePreferredScaMethod.
            requestConsent(resolvePreferredScaMethod())
        }
    }

    /**
     * Fires consent creation only when the options carry a preferred SCA method; requestConsent's
     * guard drops repeats when several observers fire.
     */
    val optionsObserver = Observer<OptionsProvider?> { provider ->
        provider?.getPreferredScaMethod()?.let { scaMethod ->
            requestConsent(scaMethod)
        }
    }

    /**
     * A true value clears both flow flags before navigating onward. A false or null value during a
     * decoupled flow schedules the next poll, forming the loop refresh, then an isAuthorized
     * update, then schedulePolling again.
     */
    val authStatusObserver = Observer<Boolean?> { isAuthorized ->
        if (isAuthorized == true) {
            hasStartedRedirectFlow = false
            hasStartedDecoupledFlow = false
            navigateToNextStep()
        } else if (hasStartedDecoupledFlow) {
            schedulePolling()
        }
    }

    val qrCodeObserver = Observer<Boolean?> { isQrCodeMode ->
        if (isQrCodeMode == true) {
            loadQrCode()
        }
    }

    val providerObserver = Observer<Provider?> { provider ->
        provider?.getPreferredScaMethod()?.let { scaMethod ->
            requestConsent(scaMethod)
        }
    }

    /**
     * Only ManagedViewState.Error values reach handleError, each with a new empty Section.
     */
    val errorObserver = Observer<Any?> { viewState ->
        if (viewState is ManagedViewState.Error) {
            handleError(viewState, Section(), parentFragmentManager)
        }
    }

    // endregion

    // region state updates

    fun requestConsent(consentMethod: String?) {
        // Returns without a call once a consent exists or an external flow has started, so
        // repeated triggers from the observers, retries or recreation do not create a second
        // consent.
        if (viewModel.consentCreated || hasStartedRedirectFlow || hasStartedDecoupledFlow) {
            return
        }
        viewModel.createConsent(args.eid, consentMethod)
    }

    fun refreshAuthorization() {
        // In QR code mode no authorization refresh is requested.
        if (viewModel.isQrCodeMode.value != true) {
            viewModel.refreshAuthorization(args.eid)
        }
    }

    fun navigateBack() {
        // With closeActivityOnBack set, the activity finishes with result 1 and consentCreated is
        // left unchanged; otherwise consentCreated is cleared before the nav controller is used.
        if (args.closeActivityOnBack) {
            activity?.apply {
                setResult(1)
                finish()
            }
            return
        }
        viewModel.consentCreated = false
        NavHostFragment.findNavController(this).h()
    }

    fun navigateToNextStep() {
        // In SA mode, showConsentLoading and showAccountsLoading receive false and viewState
        // receives Success before going to selectBanksIntro; otherwise the destination is
        // externalAccountOverview.
        if (args.isSaMode) {
            viewModel.showConsentLoading.o(false)
            viewModel.showAccountsLoading.o(false)
            viewModel.viewState.o(ManagedViewState.Success)
            navigateTo(
                NavGraphAggregationDirections.selectBanksIntro(
                    args.eid,
                    args.name,
                    args.isSaMode
                )
            )
        } else {
            navigateTo(
                NavGraphAggregationDirections.externalAccountOverview(
                    args.eid,
                    args.name,
                    args.isSaMode
                )
            )
        }
    }

    // endregion

    // region polling

    fun schedulePolling() {
        // Removing the runnable before posting keeps at most one poll pending. For example, if
        // onResume and authStatusObserver both schedule within one second, only one refresh runs,
        // 2000 ms after the later call. With no view, nothing is posted.
        if (isShowingErrorDialog) {
            return
        }
        view?.removeCallbacks(runnable)
        view?.postDelayed(runnable, 2000L)
    }

    /**
     * Kept as one instance so removeCallbacks can find the same Runnable that postDelayed queued.
     */
    val runnable: Runnable = Runnable {
        refreshAuthorization()
    }

    fun cancelPolling() {
        // A pending poll is removed only during a decoupled flow; the dialog flag set next also
        // makes later schedulePolling calls return early.
        if (hasStartedDecoupledFlow) {
            view?.removeCallbacks(runnable)
        }
        isShowingErrorDialog = true
        showGenericErrorDialog()
    }

    // endregion

    // region UI updates

    fun showRedirectText() {
        // Returns when the view is gone, so calls after onDestroyView change nothing.
        val binding = binding ?: return
        with(binding) {
            headerAction.setText(R.string.aggregation_external_bank_authorize_at_other_bank_new_title)
            copyText.setText(getString(R.string.aggregation_external_bank_authorize_at_other_bank_new_copy, args.name))
            copyText.isVisible = true
            qrCodeFormViewGroup.isVisible = false
        }
    }

    fun showDecoupledBankIdText() {
        val binding = binding ?: return
        with(binding) {
            headerAction.setText(R.string.aggregation_external_bank_authorize_at_other_bank_new_title)
            copyText.setText(R.string.aggregation_decoupled_flow_bankid_app_text)
            copyText.isVisible = true
            qrCodeFormViewGroup.isVisible = false
        }
    }

    fun loadQrCode() {
        // Does nothing until lastQrCodeId is set. The image size comes from integer resources, and
        // the !! throws if the application context is null.
        lastQrCodeId?.let { qrCodeId ->
            val width = ApplicationContext.context!!.resources.getInteger(R.integer.qr_code_image_with)
            val height = ApplicationContext.context!!.resources.getInteger(R.integer.qr_code_image_height)
            viewModel.fetchQrCode(width, height, qrCodeId)
        }
    }

    // endregion

    // region tracking

    fun trackStep4Analytics() {
        // The v2 path puts a bank entry and the step, step index and step name keys into one
        // AdobeData, then attaches the page to the flow as step 4 before tracking the flow.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            val name = args.name
            val data = AdobeData(0)
            data.addEntries(listOf(AggregationAdobe.bankEntry("add-bank", name)))
            data.put(AdobeKey(stepKey()), AdobeValue(1))
            data.put(AdobeKey(stepIndexKey()), AdobeValue(1))
            data.put(AdobeKey(stepNameKey()), AdobeValue("external-auth"))
            val page = AdobePage("accounts/aggregation-add-bank/step4-external-auth", data)
            val flow = AdobeFlow("service:accounts:add-bank", null, data, 2)
            page.attachTo(flow, AdobeStep.Step(4))
            AdobeTracker.trackFlow(flow)
        } else {
            AggregationAnalytics.trackStep(AggregationAnalyticsStep.AddBankStep4(args.name))
        }
    }

    fun trackError(label: String) {
        // Errors are not tracked in SA mode; with the v2 flag on, the label is not passed on and
        // only trackAddBankStep3 with the bank name is called.
        if (!args.isSaMode) {
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AggregationAdobe.trackAddBankStep3(args.name)
            } else {
                AggregationAnalytics.trackError(AggregationAnalyticsStep.AddBankStep3(args.name), label)
            }
        }
    }

    // endregion
}
