package se.belleto.calritix.savingsinvestments.tobemoved

import se.belleto.calritix.settings.InformationAreaFragment

/** Tells that a savings notification needs a custody account: open a new savings account first. */
class EquityAnalysisOpenNewSavingsFragment : InformationAreaFragment()
