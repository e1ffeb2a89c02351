package se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui

import com.xwray.groupie.Section

/** The LEI page's banner of the bank's refusal. */
class ErrorSection : Section()

/** The LEI page when the customer has no LEI number. */
class EmptyStateSection : Section()

/** The LEI page's card and facts of the customer's LEI number. */
class LeiInformationSection : Section()
