package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc

/**
 * The bank's know-your-customer questions of a new investment account, each with its answer options
 * (those the customer has already given marked selected), and what the bank requires of the account.
 */
data class KycSavingBaseInfoResponse(
    val savingPurposeAnswerOptions: List<KycAnswerOption>? = null,
    val savingFrequencyAnswerOptions: List<KycAnswerOption>? = null,
    val savingAmountIntervalAnswerOptions: List<KycAnswerOption>? = null,
    val savingOriginOfMoneyAnswerOptions: List<KycAnswerOption>? = null,
    val requirements: KycRequirements? = null,
) {
    /** The options of every question. */
    val allAnswerOptions: List<KycAnswerOption>
        get() = listOfNotNull(
            savingPurposeAnswerOptions, savingFrequencyAnswerOptions,
            savingAmountIntervalAnswerOptions, savingOriginOfMoneyAnswerOptions
        ).flatten()
}

/** What the bank requires before the account opens: the date its holdings may first be bought back. */
data class KycRequirements(val repurchaseDate: String? = null)

/** The customer's answers, as the ids of the options chosen for each question (the names the bank's field errors use). */
data class KycAnswersRequest(
    val savingPurposeAnswers: List<String>,
    val savingFrequencyAnswers: List<String>,
    val iKycIntervalQuestionAnswerOptionsIds: List<String>,
    val savingOriginOfMoneyAnswers: List<String>,
) {
    constructor(response: KycSavingBaseInfoResponse) : this(
        response.savingPurposeAnswerOptions.selectedIds(),
        response.savingFrequencyAnswerOptions.selectedIds(),
        response.savingAmountIntervalAnswerOptions.selectedIds(),
        response.savingOriginOfMoneyAnswerOptions.selectedIds(),
    )
}

private fun List<KycAnswerOption>?.selectedIds(): List<String> =
    orEmpty().filter { it.selected == true }.mapNotNull { it.id }
