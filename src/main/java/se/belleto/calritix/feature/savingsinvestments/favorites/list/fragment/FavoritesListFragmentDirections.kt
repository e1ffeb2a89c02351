/*
 * Builds the navigation actions that leave the favorites list. Companion factory functions return
 * NavDirections objects, each pairing a fixed action id with a Bundle that is built on demand from
 * its fields. The outer class has a private constructor and is never instantiated, so callers go
 * through the companion functions. Both action classes define value equality over their fields, so
 * two requests with equal arguments compare equal.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.FavoriteListSelectionBottomSheetFragment.FavoriteLists

class FavoritesListFragmentDirections private constructor() {
  companion object {
    fun toFavoriteListSelectionBottomSheetFragment(data: FavoriteLists): NavDirections =
        ToFavoriteListSelectionBottomSheetFragment(data)

    fun toCreateOrEditFavoriteListDialogFragment(listId: String? = null, listName: String? =
        null): NavDirections = ToCreateOrEditFavoriteListDialogFragment(listId, listName)
  }

  class ToFavoriteListSelectionBottomSheetFragment(
    val data: FavoriteLists
  ) : NavDirections {
    override val actionId: Int = R.id.toFavoriteListSelectionBottomSheetFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The checks run on the declared class FavoriteLists, not on the runtime value, so the same
      // branch is always taken. Parcelable wins when both interfaces apply. A type that implements
      // neither makes every read of arguments throw UnsupportedOperationException.
      if (Parcelable::class.java.isAssignableFrom(FavoriteLists::class.java)) {
        result.putParcelable("data", data as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(FavoriteLists::class.java)) {
        result.putSerializable("data", data as Serializable)
      } else {
        throw UnsupportedOperationException(FavoriteLists::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as ToFavoriteListSelectionBottomSheetFragment

      if (data != other.data) return false

      return true
    }

    override fun hashCode(): Int {
      var result = data.lists.hashCode()
      return result
    }

    override fun toString(): String = "ToFavoriteListSelectionBottomSheetFragment(data=$data)"
  }

  class ToCreateOrEditFavoriteListDialogFragment(
    val listId: String?,
    val listName: String?
  ) : NavDirections {
    override val actionId: Int = R.id.toCreateOrEditFavoriteListDialogFragment

    /**
     * A fresh Bundle is built on each read. A null listId or listName is stored as a null value
     * under its key rather than left out.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("listId", listId)
      result.putString("listName", listName)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as ToCreateOrEditFavoriteListDialogFragment

      if (listId != other.listId) return false
      if (listName != other.listName) return false

      return true
    }

    override fun hashCode(): Int {
      // The two nullable fields are combined with the usual 31 multiplier, with 0 standing in for
      // null; when both are null the hash is 0.
      var result = listId?.hashCode() ?: 0
      result = 31 * result + (listName?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String = "ToCreateOrEditFavoriteListDialogFragment(listId=$listId," +
        " listName=$listName)"
  }
}
