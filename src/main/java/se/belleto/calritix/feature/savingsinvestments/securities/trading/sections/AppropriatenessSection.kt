package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Section

/**
 * The order screen's notice that the bank does not find the security appropriate for the customer (or has not
 * assessed it): [onDismiss] closes it, [onAnswerQuestions] opens the assessment's questions. The screen fills it.
 */
class AppropriatenessSection(
    val onDismiss: () -> Unit,
    val onAnswerQuestions: () -> Unit
) : Section()
