package se.belleto.calritix.lending.loandetails.presentation.section

import com.xwray.groupie.Section

/** The loan's debt, with the amortisation due next (a corporate loan's clearing number) and the rate's fixing. */
class HighlightSection : Section()
