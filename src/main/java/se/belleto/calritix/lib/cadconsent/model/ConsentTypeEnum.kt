package se.belleto.calritix.lib.cadconsent.model

/** The customer-analytics consents that the bank asks for, by the [type] the bank's consents carry. */
enum class ConsentTypeEnum(val type: String) {
    PROFILING_TRANSACTION_DATA("PROFILINGTRANSACTIONDATA"),
    PROFILING_DIGITAL_ACTIVITY_DATA("PROFILINGDIGITALACTIVITYDATA")
}
