package se.belleto.calritix.feature.monthlysavings.ui.adapter

import com.xwray.groupie.Section
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/** The details of a fund saving: its funds, boost, accounts, next withdrawal and buttons, in that order. */
class FundSavingsDetailsAdapter : ScrollViewAdapter() {
    val fundsSection = Section()
    val boostSection = Section()
    val accountsSection = Section()
    val withdrawalSection = Section()
    val buttonsSection = Section()

    init {
        addSection(fundsSection)
        addSection(boostSection)
        addSection(accountsSection)
        addSection(withdrawalSection)
        addSection(buttonsSection)
    }
}
