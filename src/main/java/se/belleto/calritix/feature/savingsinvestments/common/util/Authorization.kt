package se.belleto.calritix.feature.savingsinvestments.common.util

/** The savings authorization mode, read under the name the submenu and fund screens use. */
object Authorization {
    fun isAuthorized(): Boolean = se.belleto.calritix.feature.savingsinvestments.common.Authorization.isEnabled
}
