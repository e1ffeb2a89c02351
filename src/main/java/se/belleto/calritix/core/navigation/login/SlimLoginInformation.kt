package se.belleto.calritix.core.navigation.login

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/** What the slim login shows about the screen it opens: an icon and a title (0 for the default). */
@Parcelize
data class SlimLoginInformation(
    @DrawableRes val icon: Int = 0,
    @StringRes val title: Int = 0
) : Parcelable
