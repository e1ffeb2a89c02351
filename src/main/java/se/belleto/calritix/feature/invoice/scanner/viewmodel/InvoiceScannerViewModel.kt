package se.belleto.calritix.feature.invoice.scanner.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/** The invoice scanner screen; [savedStateHandle] holds the screen's arguments. */
class InvoiceScannerViewModel(
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
) : ViewModel()
