package se.belleto.calritix.feature.transactions.transactiondetails.sections

import com.xwray.groupie.Group
import com.xwray.groupie.Section

/** The highlighted head of a transaction's details: what it was, the amount and the date. */
class HighlightSection : Section()

/** A transaction's tags, with the action that edits them. */
class TaggingSection : Section()

/** The account a private transaction was booked on, with the other party of a Swish payment. */
class PrivateAccountDetailsSection : Section()

/** A warning from the bank over a transaction's details, where it gives one. */
class ApiErrorAttentionSection : Section()

/** The way to the virtual assistant, under its [header] when it has one. */
class VirtualAssistantSection(header: Group?, items: List<Group>) : Section(header, items)

/** The Bankgiro's information on a corporate payment made through it, with the link to its page. */
class CorpBankgiroLinkSection : Section()
