package se.belleto.calritix.cards.creditcardapplication.view.sheet.insurance

import com.xwray.groupie.Section

/** The insurances tab of the sheet; [clickAction] is its terms link's action. */
class InsuranceTabItemSection(val clickAction: () -> Unit) : Section()

/** The benefits tab of the sheet. */
class BenefitsTabItemSection : Section()
