package se.belleto.calritix.core.navigation.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The arguments of the slim login activity (extra "SlimLoginActivityArgs"). */
@Parcelize
data class SlimLoginActivityArgs(
    val information: SlimLoginInformation? = null,
    val isChangingLoginLevel: Boolean = false,
    val forceQR: Boolean = false
) : Parcelable
