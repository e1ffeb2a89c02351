package se.belleto.calritix.lending.overview.presentation.activity

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** What the loan tabs tell the tab shown. */
sealed class LoanOverviewTabsEffect {
    /** The tabs' content is loading: the tab shows its loading indicator instead of its list. */
    data class ShowLoading(val shouldShowLoadingIndicator: Boolean) : LoanOverviewTabsEffect()
}

/** Shared by the loan tabs of the loans host. */
class LoanOverviewTabsViewModel : ViewModel() {
    private val _effects = MutableSharedFlow<LoanOverviewTabsEffect>(extraBufferCapacity = 1)
    val effects: SharedFlow<LoanOverviewTabsEffect> = _effects
}
