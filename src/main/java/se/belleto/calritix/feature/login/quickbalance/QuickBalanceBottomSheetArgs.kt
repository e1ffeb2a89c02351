/*
 * Reads the quick balance sheet's arguments from its Bundle.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.os.Bundle

import androidx.navigation.NavArgs

import kotlin.jvm.JvmStatic

import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction

data class QuickBalanceBottomSheetArgs(
    val userAction: UserAction?
    ) : NavArgs
{
    companion object
    {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuickBalanceBottomSheetArgs
        {
            // The class loader must be set before getSerializable, so the UserAction class can be
            // found when it is deserialized.
            bundle.classLoader = QuickBalanceBottomSheetArgs::class.java.classLoader
            // Opened without the argument (not from the landing), no user action is tracked.
            return QuickBalanceBottomSheetArgs(
                userAction = if (bundle.containsKey("userAction")) bundle.getSerializable("userAction") as UserAction? else null
            )
        }
    }
}
