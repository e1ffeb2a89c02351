package se.belleto.calritix.general.model

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/** An entry of a settings menu: its title, an optional line under it (0 for none) and the [id] its screen is chosen by. */
@Parcelize
data class MenuListItem(
    @StringRes val titleRes: Int,
    @StringRes val headerRes: Int,
    val id: Int,
) : Parcelable
