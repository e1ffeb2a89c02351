package se.belleto.calritix.lib.menigacommon.service.model

/** One of the customer's own labels of transactions, and how many transactions carry it. */
data class Tag(val id: Int, val name: String, val transactionCount: Int = 0)
