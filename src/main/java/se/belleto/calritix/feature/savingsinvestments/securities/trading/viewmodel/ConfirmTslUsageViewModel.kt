package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.savingsinvestments.extensions.isTslMarketPrice

/**
 * How a stop loss works, before one is placed (`ConfirmTslUsageFragment`, argument "order", [EtiTslOrder]): the
 * terms ([loadTslTandC]); "OK, jag förstår" ([confirmTslRequest]) sends the order screen `tslUsageConfirmed`.
 */
class ConfirmTslUsageViewModel(savedStateHandle: SavedStateHandle) : TslViewModel() {

    private val order: EtiTslOrder? = savedStateHandle["order"]

    private val _title = MutableLiveData<String?>(
        if (order?.instructionType.isTslMarketPrice()) ResourcesUtil.getString(R.string.trading2_order_instruction_tsl_market_price_title) else null
    )

    /** The page's title where it is not the limit's (the toolbar's own). */
    val title: LiveData<String?> = _title

    fun loadTslTandC() = openTerms()

    fun confirmTslRequest() = send(TslEvent.UsageConfirmed)

    fun onNavigateBack() = send(TslEvent.Close)
}
