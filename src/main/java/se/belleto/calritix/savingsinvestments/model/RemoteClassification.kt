package se.belleto.calritix.savingsinvestments.model

/** The customer's market-data classification as the bank keeps it. */
data class RemoteClassification(
    val id: String,
    val categoryType: RemoteClassificationCategoryType? = null,
)

enum class RemoteClassificationCategoryType { PROFESSIONAL, NON_PROFESSIONAL, UNCATEGORISED }

/** The answer sent to the bank: whether the customer uses market data professionally. */
data class RemoteClassificationResponse(val professional: Boolean)
