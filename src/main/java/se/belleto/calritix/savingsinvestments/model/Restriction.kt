package se.belleto.calritix.savingsinvestments.model

/** A restriction the bank puts on trading an [instrument] of an account. */
data class Restriction(val instrument: RestrictedInstrument?) {
    data class RestrictedInstrument(val id: String?)
}
