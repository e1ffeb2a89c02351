package se.belleto.calritix.lib.advisorycommon.model

import se.belleto.calritix.common.service.HttpResponse

/**
 * One page of an advice session as the bank sends it: its number in the session, the kind of page
 * ([questionType], with [destination] where one kind has several pages) and what the customer
 * answered on it before. After the last page the bank sends none, [completed] instead.
 */
class AdvisoryQuestionAnswer(
    val sessionId: String? = null,
    val questionId: Int = 0,
    val questionType: String? = null,
    val destination: String? = null,
    val previousAnswers: PreviousAnswers? = null,
    /** Which question about funds this is ("WhatIsAFund", "FundReturn", "FundMaxLossWhenInvesting100000"). */
    val questionFqn: String? = null,
    /** Which of a run of like questions this is (the risk questions: "1" to "6"). */
    val questionNumber: String? = null,
    /** The figures the page shows with its question. */
    val generalViewInfo: GeneralViewInfo? = null,
    /** Above this amount the page asks whether the customer's answer is right. */
    val highLimit: Int? = null,
    /** Below this amount the page asks whether the customer's answer is right. */
    val lowLimit: Int? = null,
    /** On the recommendation page: the advised funds and what they rest on. */
    val viewInfo: AdviceViewInfo? = null,
    val completed: Boolean = false,
) : HttpResponse()

/** The answers given before on a page, by field. */
class PreviousAnswers(
    val activityPreference: String? = null,
    val totalValue: Long? = null,
    /** On a risk question: whether the risky outcome was chosen. */
    val riskyAlternativeSelected: Boolean? = null,
    /** On the occupational pension page: the agreement (or "NoPensionPlan") and the contribution. */
    val activePlan: String? = null,
    val activePlanContribution: String? = null,
    /** On a question about funds: the answer chosen. */
    val answerFqn: String? = null,
    /** On the income page: the monthly income before tax. */
    val incomeTaxablePerMonth: Long? = null,
    /** On the choice of insurance: the account number of the insurance chosen. */
    val accountNumber: String? = null,
)
