package se.belleto.calritix.feature.swish.management.change.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import se.belleto.calritix.feature.swish.model.andromeda.response.Limit

/** Shared by the Swish screens of one activity: the customer's limits as the management screen last loaded them. */
class SwishAvailableLimitViewModel : ViewModel() {
    val limits = MutableStateFlow<List<Limit>>(emptyList())
}
