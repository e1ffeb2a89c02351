/*
 * Holds a saving's period, start date, end date, auto-renew flag and periodicity for the screens
 * that share one activity. Each value changes only through its own setter.
 */
package se.belleto.calritix.feature.monthlysavings.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.feature.monthlysavings.data.network.model.SavingsPeriod
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType

/** The periodicity of a saving, shared by its edit and the choice of periodicity (activity scoped). */
class PeriodicityViewModel : ViewModel() {
    var savingsPeriod: SavingsPeriod? = null
        private set
    var startDate: String = ""
        private set
    /**
     * Only the end date is a flow, so collectors hear each change of it while the other fields are
     * read when needed. Setting the same end date again emits nothing, because a StateFlow skips
     * equal values.
     */
    private val _endDate = MutableStateFlow<String?>(null)
    val endDate: StateFlow<String?> = _endDate
    var autoRenew: Boolean = false
        private set
    var periodicity: PeriodicityType? = null
        private set

    fun setSavingsPeriod(period: SavingsPeriod) { savingsPeriod = period }
    fun setStartDate(date: String) { startDate = date }
    fun setEndDate(date: String?) { _endDate.value = date }
    fun setAutoRenew(renew: Boolean) { autoRenew = renew }
    fun setPeriodicity(type: PeriodicityType?) { periodicity = type }
}
