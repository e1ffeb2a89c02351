/*
 * Runs the KYC questionnaire step of opening an investment account. onCreate takes the request
 * cache, account logic and KYC logic from the shared open-account data cache. onViewCreated then
 * binds the error, loading and document observers, sets the step counter, and rebuilds the
 * questionnaire each time the KYC logic reports loaded. Continue only calls confirm; the submit
 * request's results go to KycFragmentHandler, which reads the public requestCache and
 * questionnaire fields. Completion of the observed requests drives navigation by holding type.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc

import android.os.Bundle
import android.view.View

import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.CacheActionHandler
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.ToolbarWithCancelButtonFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.openInvestmentAccountDataCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.getOpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycSavingBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.answerOptions
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindErrorBanner
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeAndOpenDocument
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.text.OakPageTitleSteps

class KycFragment :
    ToolbarWithCancelButtonFragment(R.layout.fragment_kyc) {

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    private var viewModel: OpenInvestmentAccountViewModel? = null
    /**
     * Public because KycFragmentHandler reads the submit request and its errors from it. It stays
     * null when the data cache is absent, which turns every later use into a no-op.
     */
    var requestCache: RequestCache? = null
    private var kycLogic: KycLogic? = null
    private var accountLogic: OpenAccountLogic? = null
    /**
     * Found in onViewCreated; KycFragmentHandler writes error states into its answer views.
     */
    var questionnaire: KycQuestionnaire? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three objects come from one data cache. If it is null, none is set, and the toolbar
        // title resource id falls back to 0.
        openInvestmentAccountDataCache(context)?.let {
            requestCache = it.requestCache
            accountLogic = it.openAccountLogic
            kycLogic = it.kycLogic?.also {
                it.attached = true
            }
        }
        titleResId = accountLogic?.getToolbarTitleId() ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getOpenInvestmentAccountViewModel(this)
        bindErrorBanner(requestCache?.requests)
        bindLoadingIndicator(viewModel)
        observeAndOpenDocument(requestCache?.submitRequest)

        // Runs when the observed requests complete. Fund and ISK holdings go to the agreement
        // step. Equity goes to the value date step, carrying the repurchase date, but only when
        // the KYC state is a questionnaire. Any other holding type stays on this page.
        observeRequestsCompletion(
            observedRequests = requestCache?.requests,
            changeVisibility = {
                when (accountLogic?.holdingType) {
                    OpenAccountLogic.HOLDING_TYPE_FUND, OpenAccountLogic.HOLDING_TYPE_ISK ->
                        navigateTo(SimpleStepNavDirections(R.id.toAgreementFragment))

                    OpenAccountLogic.HOLDING_TYPE_EQUITY -> {
                        val state = kycLogic?.requestState()?.asLiveData()?.value
                        if (state is KycState.Questionnaire)
                            navigateTo(ButtonStepNavDirections(R.id.toValueDateFragment, state.requirements.repurchaseDate))
                    }

                    else -> Unit
                }
            },
            null
        )

        questionnaire = view.findViewById(R.id.kycQuestionnaire)

        // Fund and ISK share one step number and maximum; every other holding type, equity
        // included, uses the equity trader values. For example, a fund holding reads
        // oia_fund_isk_kyc_step and oia_fund_isk_max_steps.
        val step = accountLogic?.let {
            when (it.holdingType) {
                OpenAccountLogic.HOLDING_TYPE_FUND,
                OpenAccountLogic.HOLDING_TYPE_ISK,
                -> R.integer.oia_fund_isk_kyc_step

                else -> R.integer.oia_equity_trader_kyc_step
            }
        } ?: 0
        val maxSteps = accountLogic?.let {
            when (it.holdingType) {
                OpenAccountLogic.HOLDING_TYPE_FUND,
                OpenAccountLogic.HOLDING_TYPE_ISK,
                -> R.integer.oia_fund_isk_max_steps

                else -> R.integer.oia_equity_trader_max_steps
            }
        } ?: 0
        this.view?.findViewById<OakPageTitleSteps>(R.id.oakPageTitleStepsId)?.let {
            it.setStep(resources.getInteger(step))
            it.setMaxStep(resources.getInteger(maxSteps))
        }

        // The outcome of confirm arrives through submitRequest and is handled by
        // KycFragmentHandler below.
        view.findViewById<OakButton>(R.id.continueButton).setOnClickListener {
            viewModel?.confirm()
        }

        view.findViewById<OakLink>(R.id.kycWhyAnswer).setOakLinkClickListener {
            findNavController().navigate(R.id.toWhyMustAnswerKycFragment)
        }

        kycLogic?.loaded?.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) {
                // rebuilds the questions from the loaded KYC data
                questionnaire?.apply {
                    val container = questionsContainer
                    response = openInvestmentAccountDataCache(context)?.requestCache?.kycRequest
                        ?.currentData()
                    // Clearing the container first keeps a repeated loaded signal from stacking
                    // duplicate questions. The answerViews entries are replaced by title id as the
                    // views are added again.
                    container?.removeAllViews()
                    // The first option across all questions with non-empty additional info, or
                    // null when none has any.
                    val option = response?.allAnswerOptions?.firstOrNull { !it.additionalInfo.isNullOrEmpty() }
                    val frequencyAction = AccountSelectClick(25, this, option)
                    // Questions appear in this order: purpose, frequency, amount interval picker,
                    // origin of money. The response is assigned above before this, since
                    // addQuestion reads its options from it.
                    addQuestion(R.string.oia_kyc_savingPurposeAnswerOptions, null)
                    addQuestion(
                        R.string.oia_kyc_savingFrequencyAnswerOptions,
                        CacheActionHandler(frequencyAction, 19)
                    )

                    // the saving amount interval is answered with a picker
                    val intervalOptions = response?.answerOptions(R.string.oia_kyc_savingAmountIntervalAnswerOptions)
                    val picker = View.inflate(context, R.layout.kyc_picker_oia, null) as OakPicker
                    picker.setTitleText(picker.context?.getString(R.string.oia_kyc_savingAmountIntervalAnswerOptions))
                    val selectedOption = intervalOptions?.firstOrNull { it.selected == true }
                    picker.setLabelText(selectedOption?.label
                        ?: picker.context?.getString(R.string.oia_kyc_select_one_option))
                    picker.setOnClickListener(SignUpClickHandler(22, intervalOptions, picker))
                    container?.addView(picker)
                    // Registered under its title id so that submit errors for the interval field
                    // reach this picker.
                    answerViews[R.string.oia_kyc_savingAmountIntervalAnswerOptions] = picker

                    addQuestion(R.string.oia_kyc_savingOriginOfMoneyAnswerOptions, null)
                    // Performed only after every question view exists.
                    frequencyAction.perform()
                }
            }
        }

        // Loads the questions only once; a later view creation reuses the loaded result.
        requestCache?.submitRequest?.let { request ->
            if (requestCache?.kycRequest?.value == null) viewModel?.loadKyc()
            // Each submit result goes to KycFragmentHandler. It navigates to the details step when
            // a KycSavingBaseInfoResponse comes back, then marks answer views with any field
            // errors.
            request.observe(viewLifecycleOwner, KycFragmentHandler(this)::invoke)

            // Shows or hides the questionnaire's read-only marker.
            request.readOnlyState()?.observe(viewLifecycleOwner) {
                questionnaire?.setReadOnly(it!!)
            }
        }
    }
}
