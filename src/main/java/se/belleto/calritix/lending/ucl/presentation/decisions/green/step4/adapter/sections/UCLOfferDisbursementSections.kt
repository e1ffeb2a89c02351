/*
 * Nine empty subclasses of Groupie's Section, one per part of the disbursement page; none adds
 * behaviour, so each serves only as a distinct type under which that part's items are grouped.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step4.adapter.sections

import com.xwray.groupie.Section

/** The sections of the disbursement page, in the order `bindOfferState` adds them. */
internal class PartiallySignedTitleAndConditionsSection : Section()

internal class FullySignedTitleSection : Section()

internal class AmountSection : Section()

internal class DisbursementTimeSection : Section()

internal class BankRedemptionSection : Section()

internal class CarInsuranceSection : Section()

internal class DocumentsSection : Section()

internal class DisbursementFeedbackSection : Section()

internal class ContinueSection : Section()
