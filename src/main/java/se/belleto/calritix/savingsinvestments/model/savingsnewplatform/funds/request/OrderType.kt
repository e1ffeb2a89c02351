package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request

/** Whether a fund order buys or sells. */
enum class OrderType { BUY, SELL }
