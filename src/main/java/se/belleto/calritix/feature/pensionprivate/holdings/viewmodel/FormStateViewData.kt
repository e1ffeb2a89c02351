package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import se.belleto.calritix.feature.pensionprivate.holdings.model.AllocationEntryUiState

/** One fund of the allocation being changed ([entry]) and its share in per cent as typed ([allocation]). */
data class FormStateViewData(
    val entry: AllocationEntryUiState,
    @JvmField val allocation: String,
)
