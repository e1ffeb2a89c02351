package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A corporate action the customer is asked to answer (a rights issue, a tender offer, ...), as the
 * bank lists it: [lastApplicationDay] is the last day to answer; [hasResponded] once answered; a
 * [hidden] action is not offered in the lists.
 */
@Parcelize
data class CorporateAction(
    val id: String,
    val title: String,
    val lastApplicationDay: String,
    val hasResponded: Boolean = false,
    val hidden: Boolean = false,
) : Parcelable {
    fun isHidden(): Boolean = hidden
}
