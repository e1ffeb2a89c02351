package se.belleto.calritix.loan.common.model

/** A document of a loan at the bank: its [name] and the [url] it is downloaded from. */
data class Document(val name: String? = null, val url: String? = null)
