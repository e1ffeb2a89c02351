package se.belleto.calritix.general

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.runtime.config.AppFlavor
import se.belleto.calritix.core.runtime.config.AppType

/**
 * A test user a debug build can log in as; [username] is the user id the login form is filled with.
 * The debug user picker (DebugUserDialogFragment) lists them by [name], [personalId] and
 * [accountGroup], for the app's bank ([tenant]) and kind of app ([api]); [staticId] is set for a
 * user whose security token answers with a fixed response.
 */
@Parcelize
data class DebugLoginUser(
    val username: String,
    val name: String = username,
    val personalId: String = "",
    val accountGroup: String = "",
    val tenant: AppFlavor = AppFlavor.SPARBANKEN,
    val api: AppType = AppType.PRIVATE,
    val id: String = username,
    val staticId: String? = null
) : Parcelable
