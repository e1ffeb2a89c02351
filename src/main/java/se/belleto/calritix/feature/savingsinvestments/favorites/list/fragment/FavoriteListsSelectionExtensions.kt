package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment

import android.os.Build
import android.os.Bundle
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.FavoriteListSelectionBottomSheetFragment.FavoriteLists

private const val FAVORITE_LISTS_SELECTION = "favoriteListsSelection"

/** Puts the customer's lists with the one chosen into a fragment result. */
fun Bundle.putFavoriteListsSelection(selection: FavoriteLists) = putParcelable(FAVORITE_LISTS_SELECTION, selection)

/** The lists with the one chosen of a fragment result; null where the result holds none. */
fun Bundle.getFavoriteListsSelection(): FavoriteLists? {
    classLoader = FavoriteLists::class.java.classLoader
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(FAVORITE_LISTS_SELECTION, FavoriteLists::class.java)
    } else {
        @Suppress("DEPRECATION") getParcelable(FAVORITE_LISTS_SELECTION)
    }
}
