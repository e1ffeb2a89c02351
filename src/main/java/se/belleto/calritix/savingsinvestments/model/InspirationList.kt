package se.belleto.calritix.savingsinvestments.model

/** A list of instruments the bank puts together for inspiration. */
data class InspirationList(val id: String? = null, val title: String? = null)
