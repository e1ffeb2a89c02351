package se.belleto.calritix.feature.accountmanager.model

/** A document of the terms of an account: its [name] and where it is read ([url]). */
data class Terms(val name: String?, val url: String?)

/** The terms a customer accepts for an account: their heading and documents. */
data class OptionalTerms(val headLine: String?, val terms: List<Terms>)
