package se.belleto.calritix.lib.insurance.model

/** A text to show with the form a screen reader speaks for it (e.g. "120 kvadratmeter" for "120 m²"). */
data class TextDef(
    val text: CharSequence,
    val contentDescription: String,
)
