package se.belleto.calritix.lib.quatevio.viewmodel

/**
 * The answers of the connect flow's customer-knowledge step and whether each unanswered question
 * shows its error. [customerKnowledgeAndDepositTimestamp] tells whether the customer-knowledge
 * question is asked at all.
 */
data class KycQuestionsState(
    val youthCustomerKnowledgeAnswer: String? = null,
    val regularlyDepositAnswer: Boolean? = null,
    val showKycError: Boolean = false,
    val showRegularlyDepositError: Boolean = false,
    val customerKnowledgeAndDepositTimestamp: Boolean = true,
)
