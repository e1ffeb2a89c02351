package se.belleto.calritix.feature.savingsinvestments.securities.common.model

/** An analyst who wrote the bank's newsletter: name, title and portrait (no portrait where [imageUrl] is blank). */
data class Analyst(val name: String, val title: String, val imageUrl: String)
