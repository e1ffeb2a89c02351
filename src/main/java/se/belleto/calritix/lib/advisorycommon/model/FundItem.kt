package se.belleto.calritix.lib.advisorycommon.model

/** A fund of the recommended portfolio: its name, its share in percent and the link to its fact sheet. */
class FundItem(
    val fundName: String? = null,
    val fundShareInPct: Double? = null,
    val policyUrl: String? = null,
)

/**
 * What the recommendation page shows: the advised [funds], the account they go to, how the customer
 * prefers to manage the savings ([activityPreference]) and the answers the advice rests on.
 */
class AdviceViewInfo(
    val funds: List<FundItem>? = null,
    val accountName: String? = null,
    val activityPreference: String? = null,
    val selectedAnswers: HashMap<String, String>? = null,
    val savingsAmount: ViewInfoAmount? = null,
    val detail: String? = null,
)
