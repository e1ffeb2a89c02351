package se.belleto.calritix.savingsinvestments.ui.chart

import java.util.Calendar

/** The time span a chart shows, ending at its latest value. */
enum class ChartTimeSeriesPeriod(private val field: Int, private val amount: Int) {
    ONE_WEEK(Calendar.WEEK_OF_YEAR, 1),
    ONE_MONTH(Calendar.MONTH, 1),
    THREE_MONTHS(Calendar.MONTH, 3),
    SIX_MONTHS(Calendar.MONTH, 6),
    THIS_YEAR(Calendar.DAY_OF_YEAR, 0),
    ONE_YEAR(Calendar.YEAR, 1),
    FIVE_YEARS(Calendar.YEAR, 5);

    /** The first moment of the period that ends at [endMillis]; this year starts on 1 January. */
    fun startMillis(endMillis: Long): Long = Calendar.getInstance().run {
        timeInMillis = endMillis
        if (this@ChartTimeSeriesPeriod == THIS_YEAR) {
            set(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        } else {
            add(field, -amount)
        }
        timeInMillis
    }
}
