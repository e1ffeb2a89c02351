package se.belleto.calritix.feature.monthlysavings.ui.view

/** The whole kronor typed (spaces left out); null when it is no number. */
fun CharSequence.parseAmount(): Int? = toString().filterNot { it.isWhitespace() }.toIntOrNull()
