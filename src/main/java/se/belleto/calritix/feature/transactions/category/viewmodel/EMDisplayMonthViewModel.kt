package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.ViewModel
import java.util.Calendar

/** A month of the expense control, from its first day. */
data class DisplayMonth(val calendar: Calendar)

/** The month the older expense control's home shows: the bank's current one, once its months are loaded. */
class EMDisplayMonthViewModel : ViewModel() {
    var displayMonth: DisplayMonth = DisplayMonth(Calendar.getInstance())
}
