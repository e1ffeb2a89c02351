/*
 * Observer callbacks for FundDetailsFragment that react to favoriteStarViewModel output. The three
 * event handlers act only on true or non-null values. Each first casts the exposed LiveData to
 * MutableLiveData and calls o with null, then navigates or shows a favourites message.
 * observeIsFavorite switches the toolbar star between filled and outlined.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.view.MenuItem
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate

fun (FundDetailsFragment).observeCreateFirstListEvent(): (Boolean?) -> Unit = { createFirstList: Boolean? ->
    if (createFirstList == true) {
        (favoriteStarViewModel.navigateToCreateFirstList as MutableLiveData<Boolean?>).o(null)

        navigate(ActionOnlyNavDirections(R.id.toCreateFirstFavoriteList))
    }
}

fun (FundDetailsFragment).observeAddFavoriteEvent(): (String?) -> Unit = { instrument: String? ->
    if (instrument != null) {
        (favoriteStarViewModel.addedToFavorites as MutableLiveData<String?>).o(null)
        showFavoriteMessage(
            R.string.favorites_instrument_added_to_favorites
        )
    }
}

fun (FundDetailsFragment).observeRemoveFavoriteEvent(): (String?) -> Unit = { instrument: String? ->
    if (instrument != null) {
        (favoriteStarViewModel.removedFromFavorites as MutableLiveData<String?>).o(null)
        showFavoriteMessage(
            R.string.favorites_instrument_removed_from_favorites
        )
    }
}

fun (FundDetailsFragment).observeIsFavorite(): (Boolean?) -> Unit = { isFavorite: Boolean? ->
    isFavorite?.let {
        // Nothing happens if the binding, menu or favourite item is null. Otherwise the item is
        // also made visible on every update.
        binding?.toolbar?.menu?.findItem(R.id.favorite_icon)?.let { menuItem: MenuItem ->
            menuItem.setIcon(
                if (isFavorite) {
                    R.drawable.oak_ic_star
                } else {
                    R.drawable.oak_ic_star_outlined
                }
            )

            menuItem.isVisible = true
        }
    }
}
