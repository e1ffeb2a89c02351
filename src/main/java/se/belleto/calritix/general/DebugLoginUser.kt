package se.belleto.calritix.general

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A test user a debug build can log in as; [username] is the user id the login form is filled with. */
@Parcelize
data class DebugLoginUser(val username: String) : Parcelable
