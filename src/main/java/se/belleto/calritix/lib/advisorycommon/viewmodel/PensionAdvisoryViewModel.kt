package se.belleto.calritix.lib.advisorycommon.viewmodel

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.service.rest.tde.query.SamlTokenResponse
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.advisorycommon.model.AboutService
import se.belleto.calritix.lib.advisorycommon.model.AdviceViewInfo
import se.belleto.calritix.lib.advisorycommon.model.FundItem
import se.belleto.calritix.lib.advisorycommon.model.AdvisoryQuestionAnswer
import se.belleto.calritix.lib.advisorycommon.model.FundAllocation
import se.belleto.calritix.lib.advisorycommon.model.FundDeclaration
import se.belleto.calritix.lib.advisorycommon.model.PensionDetailsResponse
import se.belleto.calritix.lib.advisorycommon.model.PensionInsuranceItem
import se.belleto.calritix.lib.advisorycommon.model.PensionPortfolio
import se.belleto.calritix.lib.advisorycommon.model.PensionRecommendationExecution
import se.belleto.calritix.lib.advisorycommon.model.PensionRecommendationSession
import se.belleto.calritix.lib.advisorycommon.model.GeneralViewInfo
import se.belleto.calritix.lib.advisorycommon.model.PreviousAnswers
import se.belleto.calritix.lib.advisorycommon.model.SessionType

/**
 * A pension advice session: the bank leads it page by page. Each answer sent gives the next page,
 * which the screens are sent to through [events].
 */
class PensionAdvisoryViewModel : BaseAdvisoryViewModel() {

    /** What the bank says of the service; fetched as the advice opens. */
    val tdeResponse = MutableLiveData<AboutService?>()

    /** The page of the session showing now. */
    val questionAnswer = MutableLiveData<AdvisoryQuestionAnswer?>()
    val advisoryState = MutableLiveData<String?>()
    val advisoryError = MutableLiveData<String?>()
    val navigationTarget = MutableLiveData<String?>()
    val submitResult = MutableLiveData<AdvisoryQuestionAnswer?>()

    var answerId: String? = null
    var isLoading = false
    var lastAnswer: Map<String, String>? = null
    var errorMessage: String? = null
    var sessionId: String? = null
    var pensionType: SessionType? = null
    var productCode: String? = null
    var recommendedFund: String? = null
    var riskProfile: String? = null
    var investmentProfile: String? = null
    var selectedFunds: List<String>? = null
    var contractId: String? = null
    var advice: String? = null
    var summary: String? = null
    var analytics: String? = null
    var approval: String? = null
    var samlToken: SamlTokenResponse? = null
    var samlTokenExpiry: Long = 0L
    var privatePensionAmount: Int? = null
    var incomeBeforeTax: Int? = null
    var chosenAmount: Int? = null
    var occupationalPensionAmount: Int? = null
    var occupationalActivePlan: String? = null
    var occupationalActivePlanContribution: String? = null

    /** The recommendation the page showing sends, and the funds it advises. */
    val viewInfo: AdviceViewInfo?
        get() = questionAnswer.value?.viewInfo
    val fundItems: List<FundItem>
        get() = viewInfo?.funds.orEmpty()

    /** What the recommendation shows, kept from its page for the review. */
    val accountName = MutableLiveData<String?>()
    val selectedAnswers = MutableLiveData<HashMap<String, String>?>()
    var savingsAmount: Double? = null
    var selectedAnswersCount: Int? = null
    var viewInfoDetail: String? = null

    /** The customer's insurances that the advice can be given on, and the holdings of the one chosen. */
    val pensionPortfolio = MutableLiveData<PensionPortfolio?>()
    var pensionDetailsResponse: PensionDetailsResponse? = null
    var pensionValue: Double? = null

    /** The insurances are there: the page binds them as they come. */
    val isReady: Boolean
        get() = pensionPortfolio.value != null

    /** The recommendation fixed for approval ("declarationId,recommendationId") and its funds' declarations. */
    val pensionRecommendationIds = MutableLiveData<String?>()
    val fundDeclarations = MutableLiveData<List<FundDeclaration>?>()
    var activeSession: PensionRecommendationSession? = null
    var occupationalPensionSessionStarted = false
    var isFeedbackEnabled: Boolean? = null

    /** The session's link to the advice, from the customer's login. */
    private var adviceLink: Link? = null

    /** The answers given before on the page showing. */
    val previousAnswers: PreviousAnswers?
        get() = questionAnswer.value?.previousAnswers

    /** The figures the page showing asks about. */
    val generalViewInfo: GeneralViewInfo?
        get() = questionAnswer.value?.generalViewInfo

    /** Above this pension amount the page asks whether the customer's answer is right; null where the page sets none. */
    fun highPensionLimit(): Int? = questionAnswer.value?.highLimit

    /** Below this amount the page asks whether the customer's answer is right; null where the page sets none. */
    fun lowPensionLimit(): Int? = questionAnswer.value?.lowLimit

    init {
        TdeLinkProvider.getLink(ABOUT_SERVICE_LINK)?.let { link ->
            executeRequest(TdeRestRequest(link), AboutService::class.java, ::onError) { tdeResponse.value = it }
        }
    }

    /**
     * Finds the customer's link to the advice of [sessionType] and hands on to [onReady]; a customer
     * who is not offered the advice is told so instead.
     */
    fun getLinkAndUser(sessionType: SessionType, onReady: () -> Any?) {
        val link = TdeLinkProvider.getLink(ADVICE_LINK)
        if (link == null) {
            errorMessage = ADVICE_NOT_OFFERED
            advisoryError.value = errorMessage
            return
        }
        adviceLink = link
        pensionType = sessionType
        onReady()
    }

    /** Starts the session when none is open, else sends the page showing as read. */
    override fun onContinue(answerId: String?, extra: String?) {
        this.answerId = answerId
        if (sessionId == null) {
            val link = adviceLink ?: return
            send(AdvisoryRequest(Link(HttpMethod.POST, link.url), mapOf("sessionType" to pensionType?.key)))
        } else {
            submitAnswers(HashMap())
        }
    }

    /** Leaves the introduction of the customer's pension for its first question. */
    fun startIntroduction() = submitAnswers(HashMap())

    /** Leaves the introduction of the risk questions for the first of them. */
    fun getRiskQuestion() = submitAnswers(HashMap())

    /** Sends the answers of the page showing; the bank answers with the next page. */
    fun submitAnswers(answers: Map<String, String>) {
        val link = adviceLink ?: return
        val id = sessionId ?: return
        lastAnswer = answers
        val body = mapOf("questionId" to questionAnswer.value?.questionId, "answers" to answers)
        send(AdvisoryRequest(Link(HttpMethod.POST, "${link.url}/$id/answers"), body))
    }

    /** Sends the answers of the page showing. */
    fun submit(answers: Map<String, String>) = submitAnswers(answers)

    fun requestPensionPortfolio(request: TdeRestRequest) =
        executeRequest(request, PensionPortfolio::class.java, ::onError) { pensionPortfolio.value = it }

    fun requestPensionDetails(request: TdeRestRequest) =
        executeRequest(request, PensionDetailsResponse::class.java, ::onError) { pensionDetailsResponse = it }

    /** Has the bank fix the session's recommendation for approval. */
    fun startPensionAdviceSession() {
        val link = adviceLink ?: return
        val id = sessionId ?: return
        occupationalPensionSessionStarted = true
        val request = TdeRestRequest(Link(HttpMethod.POST, "${link.url}/$id/recommendation"))
        executeRequest(request, PensionRecommendationSession::class.java, {
            occupationalPensionSessionStarted = false
            onError(it)
        }) { session ->
            activeSession = session
            isFeedbackEnabled = session.isFeedbackEnabled
            fundDeclarations.value = session.declarations.orEmpty()
            pensionRecommendationIds.value = "${session.declarationId},${session.recommendationId}"
        }
    }

    /** The advised funds and their shares, as the approval sends them. */
    fun getFundAllocationRequest(): List<FundAllocation> = fundItems.map { FundAllocation(it.fundName, it.fundShareInPct) }

    /** Approves the recommendation: the bank moves the insurance to [fundAllocations]; [callback] on its yes. */
    fun executePensionRecommendation(
        fundAllocations: List<FundAllocation>,
        callback: () -> Unit,
        pensionAdviceId: String,
        declarationId: String,
    ) {
        val link = adviceLink ?: return
        val id = sessionId ?: return
        val body = mapOf("declarationId" to declarationId, "fundAllocations" to fundAllocations)
        val request = AdvisoryRequest(Link(HttpMethod.POST, "${link.url}/$id/recommendation/$pensionAdviceId/execution"), body)
        executeRequest(request, PensionRecommendationExecution::class.java, ::onError) {
            advisoryError.value = null
            callback()
        }
    }

    /** Goes back to the page [questionId] of the session, with what was answered on it. */
    fun navigateToQuestion(questionId: Int?) {
        val link = adviceLink ?: return
        val id = sessionId ?: return
        if (questionId == null) return
        send(TdeRestRequest(Link(HttpMethod.GET, "${link.url}/$id/questions/$questionId")))
    }

    private fun send(request: TdeRestRequest) {
        if (isLoading) return
        isLoading = true
        executeRequest(request, AdvisoryQuestionAnswer::class.java, ::onError) { page ->
            isLoading = false
            advisoryError.value = null
            sessionId = page.sessionId ?: sessionId
            if (page.completed) {
                sendEvent(Event.Complete)
            } else {
                questionAnswer.value = page
                sendEvent(Event.Navigate(page.questionType, page.destination))
            }
        }
    }

    private fun onError(error: TdeErrorResponse) {
        isLoading = false
        errorMessage = error.plainText
        advisoryError.value = errorMessage
    }

    /** A request that sends [body] as its JSON. */
    private class AdvisoryRequest(link: Link, override val body: Any?) : TdeRestRequest(link)

    companion object {
        const val ABOUT_SERVICE_LINK = "PensionAdviceAboutService"
        const val ADVICE_LINK = "PensionAdvice"
        private const val ADVICE_NOT_OFFERED = "Pensionsrådgivning erbjuds inte för dig."

        /** The insurances of [list] that can be chosen: the active ones with holdings to advise on. */
        fun toItems(list: List<PensionInsuranceItem>): List<PensionInsuranceItem> =
            list.filter { it.isActive == true && it.links?.tdeLink != null }
    }
}
