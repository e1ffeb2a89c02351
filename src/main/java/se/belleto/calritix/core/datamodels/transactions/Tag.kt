package se.belleto.calritix.core.datamodels.transactions

/** A tag of the customer's transactions and, in [summary], how many carry it and what they came to. */
data class Tag(val id: String = "", val name: String = "", val summary: TagSummary? = null)

data class TagSummary(val count: Int = 0, val amount: TagAmount? = null)

/** An amount as the bank formats it ("-1 234,50 kr"). */
data class TagAmount(val value: String? = null)
