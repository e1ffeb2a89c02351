package se.belleto.calritix.feature.insurance.model

/** An account an insurance is paid from: its [name] and number. */
class Account(val name: String? = null, val accountNumber: String? = null)
