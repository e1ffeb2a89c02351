package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Section

/** The Humanfonden part of a fund holding's details; its button changes the organisation given the returns. */
class HumanfondenHoldingSection(val onChangeOrganisation: () -> Unit) : Section()
