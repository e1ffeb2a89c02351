package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** How the customer's appropriateness assessment of a category of instruments came out. */
enum class AppropriatenessAssessmentResultType { PASSED, BLOCKED, NOT_STARTED }

/**
 * A category of instruments the customer is assessed for: its result, the last day it holds ([validTo]; for a
 * blocked result, the day a new assessment may be made) and where the assessment is made ([assessmentLink]).
 */
data class Category(
    val id: String,
    val title: String,
    val validTo: String?,
    val resultType: AppropriatenessAssessmentResultType,
    val assessmentLink: String?,
)
