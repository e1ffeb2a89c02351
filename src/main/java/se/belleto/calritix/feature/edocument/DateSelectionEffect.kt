package se.belleto.calritix.feature.edocument

import java.util.Calendar

/** What the date filter's screen does once its dates are saved: hand back the span, or no filter. */
sealed class DateSelectionEffect {
    object SetNegativeResult : DateSelectionEffect()

    data class SetPositiveResult(val startDate: Calendar?, val endDate: Calendar?) : DateSelectionEffect()
}
