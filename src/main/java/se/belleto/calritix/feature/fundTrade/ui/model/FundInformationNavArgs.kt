package se.belleto.calritix.feature.fundTrade.ui.model

import java.io.Serializable
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType

/** The funds whose information and costs are shown: an order of [orderType], each fund with its amount in kronor. */
data class FundInformationNavArgs(val orderType: OrderType, val funds: List<Fund>) : Serializable {
    data class Fund(val fundId: String, val amount: Double) : Serializable
}
