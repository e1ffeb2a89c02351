package se.belleto.calritix.savingsinvestments.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One of the customer's lists of favourite funds and securities, as the bank keeps it. */
@Parcelize
data class FavoriteList(
    val id: String = "",
    val name: String = "",
    val instrumentIds: List<String> = emptyList(),
) : Parcelable
