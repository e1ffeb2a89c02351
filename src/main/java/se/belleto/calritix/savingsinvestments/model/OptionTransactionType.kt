package se.belleto.calritix.savingsinvestments.model

/** What an option order does with a covered call; [value] is how the trading's intent extras name it. */
enum class OptionTransactionType(val value: String) {
    ISSUE_COVERED_CALL("ISSUE_COVERED_CALL"),
    CLOSE_COVERED_CALL("CLOSE_COVERED_CALL")
}
