package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** A trading calendar's event: the market closed all day or closing early. */
enum class TradingCalendarEventType { CLOSED, EARLY_CLOSING }
