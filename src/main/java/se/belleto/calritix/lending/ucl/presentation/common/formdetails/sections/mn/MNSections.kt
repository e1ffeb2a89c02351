package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.mn

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** The mortgage application's loan: amount, down payment and price. */
class MNLoanDetailsSection(header: Group?, items: Collection<Group>) : Section(header, items)

/** The accommodation the mortgage is for. */
class MNPrimaryAccommodationSection : Section()

/** The applicants' children: [header] and the rows of [update]. */
class MNChildrenSection(header: Group, update: Collection<Group>) : Section(header, update)

/** The applicants' cars: [header] and the rows of [update]. */
class MNCarSection(header: Group, update: Collection<Group>) : Section(header, update)

/** The applicants' other loans and credits, under [header]. */
class MNOtherCreditsSection(header: Group) : Section(header)
