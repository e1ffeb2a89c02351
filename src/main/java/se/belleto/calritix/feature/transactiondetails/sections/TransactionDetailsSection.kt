package se.belleto.calritix.feature.transactiondetails.sections

import com.xwray.groupie.Section

/** The details rows under the highlight, category and tags: recipient, amount, dates, Swish reference. */
class TransactionDetailsSection : Section()
