package se.belleto.calritix.core.newnavigation.destinations

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Destinations of the home tab in the new navigation. */
sealed interface HomeDestination : Parcelable {

    /** The home screen. */
    @Parcelize
    data object Main : HomeDestination
}
