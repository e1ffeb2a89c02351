package se.belleto.calritix.core.newnavigation.destinations

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Destinations of the transactions tab in the new navigation. */
sealed interface TransactionsDestination : Parcelable {

    /** The list of transactions. */
    @Parcelize
    data object Main : TransactionsDestination

    /** The transaction search. */
    @Parcelize
    data object Search : TransactionsDestination
}
