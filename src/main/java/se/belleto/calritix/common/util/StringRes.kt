package se.belleto.calritix.common.util

/** The text of this string resource; empty for none. */
val Int?.stringRes: String
    get() = this?.let { ResourcesUtil.getString(it) }.orEmpty()
