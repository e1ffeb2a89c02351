package se.belleto.calritix.core.datamodels.accounts

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Another bank whose accounts the customer has added to the app (aggregated accounts): its [id] and [name]. */
@Parcelize
data class AggregatedInstitute(val id: String, val name: String) : Parcelable {
    companion object {
        /** The bank's name as the app shows it. */
        fun displayName(institute: AggregatedInstitute): String = institute.name
    }
}
