package se.belleto.calritix.feature.transactions.common

import com.xwray.groupie.Section

/** Where a transactions screen tells that the bank could not be reached. */
class ErrorSection : Section()
