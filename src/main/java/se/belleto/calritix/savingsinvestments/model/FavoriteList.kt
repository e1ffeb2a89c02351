package se.belleto.calritix.savingsinvestments.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One of the customer's favourite lists of instruments, as the bank keeps it. */
@Parcelize
data class FavoriteList(
    val id: String,
    val name: String,
    val instruments: List<FavoriteInstrument> = emptyList(),
) : Parcelable

/** An instrument on a favourite list: its id and, for a security, the market it is traded on. */
@Parcelize
data class FavoriteInstrument(
    val id: String,
    val market: String? = null,
) : Parcelable
