package se.belleto.calritix.lib.menigacommon.service.model

/** One of the customer's own labels of transactions: how many transactions carry it and their sum (kr). */
data class Tag(val id: String, val name: String, val transactionsCount: Int? = null, val totalAmount: Double? = null)
