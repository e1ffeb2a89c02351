package se.belleto.calritix.lending.collateral.presentation

import se.belleto.calritix.common.mvvm.BaseViewModel

/** Holds a collateral's details as the overview handed them on; nothing is asked of the bank. */
class CollateralDetailsViewModel(state: CollateralDetailsState) : BaseViewModel<CollateralDetailsState, Nothing>(state)
