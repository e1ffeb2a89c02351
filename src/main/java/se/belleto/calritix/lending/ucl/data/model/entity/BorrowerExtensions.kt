package se.belleto.calritix.lending.ucl.data.model.entity

import se.belleto.calritix.lending.ucl.domain.model.Borrower
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType

/** The borrower this [BorrowerType] name (as the bank sends it) stands for; null for a name the app does not know. */
fun String.toBorrower(): Borrower? =
    BorrowerType.entries.firstOrNull { it.name == this }?.let { Borrower(type = it) }
