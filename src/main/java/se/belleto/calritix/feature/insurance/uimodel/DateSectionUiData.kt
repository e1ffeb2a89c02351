package se.belleto.calritix.feature.insurance.uimodel

import java.time.LocalDate
import se.belleto.calritix.ui.utils.OakText

/**
 * A sign-up's date question (the pregnancy's due date): its texts, the bank's earliest and latest date
 * (ISO dates) and the date chosen.
 */
data class DateSectionUiData(
    val title: OakText? = null,
    val explanation: OakText? = null,
    val hintText: OakText? = null,
    val earliestDueDate: String? = null,
    val latestDueDate: String? = null,
    val selectedDate: LocalDate? = null
)
