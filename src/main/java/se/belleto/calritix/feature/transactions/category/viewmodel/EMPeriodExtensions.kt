package se.belleto.calritix.feature.transactions.category.viewmodel

import java.util.Calendar
import se.belleto.calritix.feature.engagementmanager.model.EMPeriod

/** The period's last day. */
fun EMPeriod.endDate(): Calendar = (start.clone() as Calendar).apply {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
}
