package se.belleto.calritix.general.model.notifications

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What identifies an instrument at the bank: its id, market place and currency. */
@Parcelize
data class InstrumentKey(
    val id: String? = null,
    val marketPlace: String? = null,
    val currency: String? = null,
) : Parcelable
