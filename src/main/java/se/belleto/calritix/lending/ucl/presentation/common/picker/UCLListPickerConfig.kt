package se.belleto.calritix.lending.ucl.presentation.common.picker

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * What the list picker shows: its [title], the [items] to pick from with the [selectedItem]
 * checked, a search field when there is a [searchHint], and [noHitsSecondLine] under "no hits".
 */
@Parcelize
data class UCLListPickerConfig(
    @StringRes val title: Int,
    @StringRes val searchHint: Int?,
    @StringRes val noHitsSecondLine: Int?,
    val items: List<String>,
    val selectedItem: String?,
) : Parcelable
