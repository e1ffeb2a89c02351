/*
 * Provides reducers of the form EntranceUiState.() -> EntranceUiState. Each mapState captures its
 * receiver and returns a lambda that copies the state, changing only the fields it sets.
 * updateFavoriteIcon binds a toolbar to a Boolean callback in the same way.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.view.MenuItem
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.fundDetail.databinding.FragmentFundDetailBinding
import se.belleto.calritix.feature.fundDetail.ui.model.FundDetailUiData
import se.belleto.calritix.savingsinvestments.extensions.toFailure

fun (EntranceFundAction).mapState(): EntranceUiState.() -> EntranceUiState {
    return {
        // Only SetLoading is supported here. Any other EntranceFundAction throws
        // ClassCastException when the reducer runs, not when it is built.
        copy(loading = (this@mapState as EntranceFundAction.SetLoading).loading)
    }
}

fun FundDetailUiData.mapState(): EntranceUiState.() -> EntranceUiState {
    return {
        // Arriving data also clears loading.
        copy(
            entranceData = FundEntranceData.Initialized(
                this@mapState.entranceFundTexts,
                this@mapState.fundName
            ),
            loading = false
        )
    }
}

fun RepoResult.Error.mapState(): EntranceUiState.() -> EntranceUiState = {
    copy(failure = this@mapState.toFailure())
}

/**
 * If the menu or the favourite item is absent, nothing happens.
 */
fun (FragmentFundDetailBinding).updateFavoriteIcon(): (Boolean) -> Unit = { isFavorite ->
    toolbar.menu?.findItem(R.id.favorite_icon)?.let { menuItem: MenuItem ->
        menuItem.setIcon(
            if (isFavorite) {
                R.drawable.oak_ic_star
            } else {
                R.drawable.oak_ic_star_outlined
            }
        )

        // The item is made visible on every call, whichever icon is chosen.
        menuItem.isVisible = true
    }
}
