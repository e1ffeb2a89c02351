package se.belleto.calritix.core.newnavigation.utils

import android.os.Parcelable

/** Opens a destination of the new navigation (a HomeDestination, TransactionsDestination, ...). */
fun interface DestinationNavigator {
    operator fun invoke(destination: Parcelable)
}
