package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of [CreateOrEditFavoriteListDialogFragment]: the list to rename ([listId], its [listName]); none for a new list. */
data class CreateOrEditFavoriteListDialogFragmentArgs(val listId: String? = null, val listName: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("listId", listId)
        putString("listName", listName)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateOrEditFavoriteListDialogFragmentArgs =
            CreateOrEditFavoriteListDialogFragmentArgs(bundle.getString("listId"), bundle.getString("listName"))
    }
}
