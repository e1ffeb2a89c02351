/*
 * Shared base for the pension advice screens. It turns screen names and destinations into
 * navigation actions, handles back and cancel, and signs on to the my-pension site. Both view
 * models are activity-scoped, so every screen and LoadingPensionAdviceFragment in the activity
 * share the same PensionAdvisoryViewModel state. The activity calls onContinue on back, and
 * depending on fragmentTag it navigates up, shows the cancel dialog or steps the question id back
 * by one. startSingleSignOn reuses a stored SAML token or requests one before openMyPension, and
 * resetAndFinish clears both models before closing the activity.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenRequest
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenResponse
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionadvice.viewmodel.PensionViewModel
import se.belleto.calritix.lib.advisorycommon.BaseAdvisoryFragment
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.advisorycommon.extensions.showCancelDialog
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.advisorycommon.viewmodel.PensionAdvisoryViewModel
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.lending.overview.presentation.fragment.section.AccommodationsSectionHandler
import se.belleto.calritix.feature.youthtoadult.CreditSelectionListener
import se.belleto.calritix.feature.accountmanager.account.overview.AccountOverviewCallback

/**
 * Base fragment for the screens of a pension advice.
 */
abstract class PensionAdviceFragment : BaseAdvisoryFragment() {

    private val sharedPensionViewModel: PensionViewModel by activityViewModels()
    private val advisoryViewModel: PensionAdvisoryViewModel by activityViewModels()

    override fun bindViews(view: View) {
        super.bindViews(view)
        // Points the inherited scrollView at this layout's pension advice scroll view, after the
        // base class has bound its own views.
        scrollView = view.findViewById<ListenableScrollView>(R.id.pension_advice_scroll_view)
    }

    /**
     * A non-null getNavigationPath wins; only when it returns null does the screen fall back to
     * the advice analytics info built by Analytics for this fragment.
     */
    override fun createAnalyticsInfo(): AnalyticsInfo =
        getNavigationPath()?.let { AnalyticsInfo(it) } ?: Analytics.getAdvisoryAnalyticsInfo(this, true)

    /** The screen's own tracking path, where it has one rather than its name under the advice. */
    open fun getNavigationPath(): String? = null

    /** Tracks a tap on a button of the dialog [dialogName] shown over the screen. */
    fun onFooterInfoBoxClicked(dialogName: String) = Analytics.trackLinkClick(this, dialogName)

    /**
     * Returns null for any screen name not listed, and for the two nested cases when destination
     * matches none of their values; for example ("OccupationalPensionInvestmentAdvice", "NONE")
     * gives toRecommendedFundPortfolio, while any other destination gives null. Being final,
     * subclasses cannot change this mapping.
     */
    final override fun createDirections(screenName: String?, destination: String?): ActionOnlyNavDirections? {
        when (screenName) {
            "PrivatePensionSimple" -> return ActionOnlyNavDirections(R.id.toYourPensionPrivatePension)
            "IncomeSimple" -> return ActionOnlyNavDirections(R.id.toYourPensionYourIncome)
            "RiskAversionQuestionnaire" -> return ActionOnlyNavDirections(R.id.toRiskQuestions)
            "SelectInsuranceContract" -> return ActionOnlyNavDirections(R.id.toSelectPension)
            "OccupationalPensionInvestmentProfileAdvice" -> return ActionOnlyNavDirections(R.id.toInvestmentProfile)
            "KnowledgeQuestionnaire" -> return ActionOnlyNavDirections(R.id.toFundQuestions)
            "StatePensionSimple" -> return ActionOnlyNavDirections(R.id.toYourPensionNationalPension)
            "ActivityPreference" -> return ActionOnlyNavDirections(R.id.toPensionSavingsType)
            "OccupationalPensionSimple" -> return ActionOnlyNavDirections(R.id.toYourPensionOccupationalPension)
            "OccupationalPensionInvestmentAdvice" -> {
                when (destination) {
                    "NONE" -> return ActionOnlyNavDirections(R.id.toRecommendedFundPortfolio)
                }
            }
            "Introduction", "AboutService" -> {
                // Introduction and AboutService share the same destination table.
                when (destination) {
                    "OccupationalPension" -> return ActionOnlyNavDirections(R.id.toBeforeYouStart)
                    "YourPension" -> return ActionOnlyNavDirections(R.id.toYourPensionIntroduction)
                    "RiskTolerance" -> return ActionOnlyNavDirections(R.id.toRiskQuestionsIntroduction)
                    "KnowledgeAndExperience" -> return ActionOnlyNavDirections(R.id.toFundQuestionsIntroduction)
                }
            }
        }
        return null
    }

    final override val headerTitle: String
        get() = context?.getString(R.string.pension_advice_title).orEmpty()

    fun isNavigationBarVisible() : Boolean = true

    /**
     * Determine if the advisory question flow is finished.
     * @return true if the advisory is finished.
     */
    fun isAdvisoryComplete(): Boolean {
        // A missing questionAnswer or question type reads as null and so counts as not complete.
        return when (viewModel.questionAnswer.value?.questionType) {
            "OccupationalPensionInvestmentAdvice" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Navigate back in the advisory.
     * Depending on the current screen, navigate up, show the dialog for cancelling the advice
     * or go back to the previous question.
     */
    final override fun onContinue() {
        // Tags are matched as exact strings; any tag not listed, including null, takes the
        // question-stepping branch at the end.
        when (fragmentTag) {
            "se.belleto.calritix.feature.pensionadvice.IntroductionFragment",
            "se.belleto.calritix.feature.pensionadvice.BeforeYouStartFragment",
            "se.belleto.calritix.feature.pensionadvice.ReviewAndApproveFragment" -> {
                // Navigate up, and finish the advisory when nothing is left to navigate up to.
                if (!NavHostFragment.findNavController(this).navigateUp()) {
                    resetAndFinish()
                }
            }
            "se.belleto.calritix.feature.pensionadvice.RecommendedFundPortfolioFragment",
            "se.belleto.calritix.feature.pensionadvice.SelectPensionFragment" -> {
                // Show cancel dialog
                showCancelDialog(isAdvisoryComplete()) { PensionAdviceClickHandler(this, 0).invoke() }
            }
            else -> {
                // Get latest question id value
                viewModel.apply {
                    // Go back to the previous question (current - 1)
                    val value = questionAnswer.value?.questionId ?: 0
                    // Ids of 1 or less, and a missing question read as 0, have nothing before
                    // them, so only ids above 1 move back; for example question 4 navigates to
                    // question 3.
                    if (value > 1) {
                        val nextId = (questionAnswer.value?.questionId ?: 0).let {
                            if (it > 1) {
                                it - 1
                            } else {
                                null
                            }
                        }

                        navigateToQuestion(nextId)
                    } else {
                        // There is no previous question
                        LogService.error("Examplebank.Mobile", "Can not navigate back from ${questionAnswer.value?.questionId}")
                    }
                }
            }
        }
    }

    final override fun onCancelled() {
        resetAndFinish()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Listens for the cancel dialog's result under the same key the activity uses, scoped to
        // this fragment.
        setFragmentResultListener("dialogCancelFlow", AccountOverviewCallback(this, 26))
        // The bank's refusal shows on the page; the next page it sends clears it.
        viewModel.advisoryError.observe(viewLifecycleOwner) { showError(it) }
    }

    /**
     * Both this and pensionViewModel return the activity-scoped instances, so changes made by one
     * screen are seen by the others and by the loading fragment.
     */
    final override val viewModel: PensionAdvisoryViewModel
        get() = advisoryViewModel

    val pensionViewModel: PensionViewModel
        get() = sharedPensionViewModel

    /**
     * Start my pension in browser.
     * If user has a SAML token for minPension, it will be used.
     * Otherwise we open the top page for minPension.
     */
    fun openMyPension() {
        val ctx = context
        val accessToken = viewModel.samlToken?.accessToken
        // Without an attached context or a stored access token, the plain my-pension URL opens
        // instead.
        if (ctx != null && accessToken != null) {
            MyPensionSsoUtil.launchMyPension(ctx, accessToken)
            val model = viewModel
            // The token is used once: clearing it and its expiry means the next startSingleSignOn
            // finds no token and requests a new one.
            model.samlToken = null
            model.samlTokenExpiry = 0L
        } else {
            openLinkInBrowser(getString(R.string.your_pension_my_pension_url))
        }
    }

    /**
     * Get a saml token and open mypension...
     */
    fun startSingleSignOn() {
        // With the flag off, no token is requested and the plain my-pension URL opens.
        if (featureFlags.isEnabled("SPIB_SingleSignOnMinPension")) {
            val model = viewModel
            // Do we have an old token that is still valid
            if (model.samlToken != null &&
                ((System.currentTimeMillis() + 60000) < model.samlTokenExpiry)
            ) {
                // Reached only when the stored expiry is more than 60000 ms after now; with expiry
                // at now plus 90000 ms the token is reused, while at now plus 30000 ms a new one
                // is requested.
                openMyPension()
            } else {
                val advisoryModel = viewModel
                val onTokenReceived = PensionAdviceClickHandler(this, 1)
                val onTokenFailed = PensionAdviceClickHandler(this, 2)
                val link = TdeLinkProvider.getLink("IssueSamlToken")
                // With no IssueSamlToken link available, the failure handler runs straight away
                // and no request is sent.
                if (link != null) {
                    // Asks for a token for the MINPENSION system, parsed as SamlTokenResponse;
                    // onTokenFailed and onTokenReceived are passed into the two handlers given
                    // here.
                    advisoryModel.executeRequest(
                        SamlTokenRequest(link, SamlTokenRequest.SystemId.MINPENSION),
                        SamlTokenResponse::class.java,
                        AccommodationsSectionHandler(onTokenFailed, 14),
                        CreditSelectionListener(9, advisoryModel, onTokenReceived)
                    )
                } else {
                    onTokenFailed.invoke()
                }
            }
        } else {
            openLinkInBrowser(getString(R.string.your_pension_my_pension_url))
        }
    }

    /**
     * Reset the view models and finish the activity.
     */
    open fun resetAndFinish() {
        // LiveData fields are cleared through value, which must be set on the main thread; plain
        // fields are reassigned directly.
        with (viewModel) {
            tdeResponse.value = null
            questionAnswer.value = null
            advisoryState.value = null
            advisoryError.value = null
            answerId = null
            isLoading = false
            lastAnswer = null
            navigationTarget.value = null
            submitResult.value = null
            errorMessage = null
            sessionId = null
            pensionType = null
            productCode = null
            recommendedFund = null
            riskProfile = null
            investmentProfile = null
            selectedFunds = null
            contractId = null
            advice = null
            summary = null
            analytics = null
            approval = null
            samlToken = null
            samlTokenExpiry = 0L
        }
        with(pensionViewModel) {
            isActive = false
            pensionId = null
            pensionName = null
            pensionProvider = null
            // The answer lists are replaced with new empty lists rather than set to null.
            riskAnswers = ArrayList()
            fundAnswers = ArrayList()
            knowledgeAnswers = ArrayList()
            selectedPension = null
            selectedFund = null
            selectedRisk = null
            isFinished = false
        }
        // requireActivity throws if the fragment is no longer attached, so this must run while the
        // fragment is still attached.
        requireActivity().finish()
    }
}
