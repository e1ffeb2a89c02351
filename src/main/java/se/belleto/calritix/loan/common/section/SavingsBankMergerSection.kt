package se.belleto.calritix.loan.common.section

import com.xwray.groupie.Section

/** The notice on the new loan page while the savings banks merge. */
class SavingsBankMergerSection : Section()
