package se.belleto.calritix.feature.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Calendar

/** A period of the expense control: the calendar month that begins on [start]. */
data class EMPeriod(val start: Calendar)

/** The period a list of the older expense control shows ([incomePeriod]): the calendar month of the month given. */
class EMIncomePeriodViewModel : ViewModel() {

    val incomePeriod = MutableLiveData<EMPeriod>()

    /** Shows the month of [month], from its first day. */
    fun select(month: Calendar) {
        val start = (month.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (incomePeriod.value?.start != start) incomePeriod.value = EMPeriod(start)
    }

    /** The period shown; the month of today where none was chosen yet. */
    fun currentPeriod(): EMPeriod = incomePeriod.value ?: run {
        select(Calendar.getInstance())
        incomePeriod.value!!
    }
}
