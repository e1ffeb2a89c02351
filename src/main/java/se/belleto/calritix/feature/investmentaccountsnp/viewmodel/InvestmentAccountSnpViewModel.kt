package se.belleto.calritix.feature.investmentaccountsnp.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/** The investment account's screens; [savedStateHandle] holds the screen's arguments. */
class InvestmentAccountSnpViewModel(
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
) : ViewModel()
