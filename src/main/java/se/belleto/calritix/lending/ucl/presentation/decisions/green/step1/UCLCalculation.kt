package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1

/** The calculation of the offer that the customer asks to have explained: its straight-line amortisation. */
internal enum class UCLCalculation { STRAIGHT_LINE_AMORTISATION }
