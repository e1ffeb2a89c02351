package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie

import com.xwray.groupie.Section

/** The head of the fund list's table: the columns' names over the funds' rows. */
class FundsHeaderSection : Section()
