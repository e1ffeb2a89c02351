package se.belleto.calritix.lending.ucl.domain.model

/** Where the bank's decision on an application stands: open (not yet decided), rejected or deleted by the customer. */
enum class UCLApplicationStatus { OPEN, REJECTED, DELETED }

/**
 * The bank's answer on the customer's latest unsecured loan application (ucl/applications/latest): its case
 * ([errandId]), where its decision stands ([status]; [isAutoDecision] when the bank decided it by its rules alone),
 * how long the bank takes to answer ([responseTimeText]) and the application as sent ([applicationDetail]).
 */
data class UCLOffer(
    val errandId: String? = null,
    val status: UCLApplicationStatus? = null,
    val isAutoDecision: Boolean = false,
    val isUnion: Boolean? = null,
    val isUserCoApplicant: Boolean = false,
    val responseTimeText: String? = null,
    val applicationDetail: UCLForm? = null,
) {
    /** The bank has answered with an application (a default, empty offer shows nothing). */
    fun isNotEmpty(): Boolean = errandId != null
}
