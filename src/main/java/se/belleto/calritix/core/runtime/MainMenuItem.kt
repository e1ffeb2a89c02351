package se.belleto.calritix.core.runtime

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An entry of the navigation drawer; [divider] alone makes a separator line. */
data class MainMenuItem(
    @StringRes val itemName: Int = 0,
    @DrawableRes val iconRef: Int = 0,
    val intent: Intent? = null,
    val showDivider: Boolean = false,
    val divider: Boolean = false,
    val showLockIfNeeded: Boolean = false,
)
