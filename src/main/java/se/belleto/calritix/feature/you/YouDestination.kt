package se.belleto.calritix.feature.you

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The "you" tab of the main screen (profile, documents, language, services). */
sealed interface YouDestination : Parcelable {
    @Parcelize
    data object Main : YouDestination
}
