/*
 * Builds one three-argument function object whose body is picked by caseIndex on each call. Each
 * case draws one element whose action is onAction: a dialog confirm or dismiss button, a share
 * button, a FAQ screen, a search bar, a save button or an icon button. Callers pass a scope
 * object, a Composer and an Int of flags. Each case casts the first argument to the type it needs,
 * so an index paired with the wrong scope type fails with a ClassCastException. Most cases pass
 * flag bits to composer.p and emit content only when it returns true, calling composer.F
 * otherwise.
 */
package app.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.c
import callbacks.ClickCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.debug.settings.ui.components.ActionCallback
import se.belleto.calritix.feature.debug.settings.ui.components.ShareIconButton
import se.belleto.calritix.feature.help.loggedout.LoggedOutFaqScreen
import se.belleto.calritix.feature.help.loggedout.LoggedOutHelpScreenKey
import se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category.CategoryActionCallback
import se.belleto.calritix.lib.seedui.main.component.button.common.SeedOakButton
import se.belleto.calritix.lib.seedui.main.component.button.common.SeedOakButtonVariant
import se.belleto.calritix.lib.seedui.main.component.button.iconButton.SeedOakIconButton
import se.belleto.calritix.lib.seedui.main.component.button.iconButton.SeedOakIconButtonVariant
import se.belleto.calritix.lib.seedui.main.component.dialog.SeedOakDialogDefaults
import se.belleto.calritix.lib.seedui.main.theme.SeedOakIcons
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme
import se.belleto.calritix.lib.startpagesection.topbar.ui.ExpressiveSearchBar
import se.belleto.calritix.lib.startpagesection.topbar.ui.expressiveSearchBarSpacing

// Composable lambda bodies, picked by caseIndex, that all forward to a single callback.
class ScreenContentLambda(
    val caseIndex: Int,
    val onAction: () -> Unit
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Copies both fields into locals once, then dispatches on caseIndex. The parameters are Any?
     * because the class implements Function3 of Any?, so types are checked only at the casts
     * inside each branch. A null or non-Int third argument makes the Int cast throw.
     */
    override fun invoke(scopeArg: Any?, composerArg: Any?, flagsArg: Any?) {
        val onAction = this.onAction
        val caseIndex = this.caseIndex
        when (caseIndex) {
            0 -> {
                // Case 0 needs a SeedOakDialogDefaults receiver, because ConfirmButton is called
                // on it.
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                var intValue = flagsArg as Int
                // Record whether the receiver changed when the caller did not supply it
                if ((intValue and 6) == 0) {
                    // Flag bit 8 picks the check run on the scope: clear uses M, set uses A. A
                    // true result ORs in 4 and a false one ORs in 2, so afterwards exactly one of
                    // the values 2 and 4 is set. For example, flags 0 with M returning true become
                    // 4.
                    intValue = intValue or (if ((intValue and 8) == 0) composer.M(scope) else composer.A(scope)).let { if (it) 4 else 2 }
                }
                // 0x13 keeps the values 1, 2 and 16, and the test is false only when 2 and 16 are
                // set and 1 is clear. Flags 18 give false, while flags 20 give 20 and 19 = 16,
                // which gives true.
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    // The ConfirmButton call below shifts the flags left by 12 and masks with
                    // 57344 (0xE000), moving values 2, 4 and 8 to 8192, 16384 and 32768. For
                    // example, flags 20 become 81920, which the mask cuts to 16384.
                    val str = c(composer, R.string.generic_ok)
                    val changed = composer.M(onAction)
                    var remembered = composer.y()
                    // A new wrapper is built only when M(onAction) returns true or y() returns
                    // Composer.Companion.a. Otherwise the object from y() is reused unchanged.
                    if (changed || remembered == Composer.Companion.a) {
                        // This ClickCallback, built with 9 and onAction, is what ConfirmButton
                        // receives after the cast to Function0<Unit>.
                        remembered = ClickCallback(9, onAction)
                        composer.q(remembered)
                    }
                    (scope as SeedOakDialogDefaults).ConfirmButton(intValue shl 12 and 57344, composer, null, str, remembered as Function0<Unit>, false)
                } else {
                    // Reached when p returns false, so no button is emitted on this pass.
                    composer.F()
                }
            }
            // Indexes 1 and 2 share one body that draws ShareIconButton with onAction as its last
            // argument.
            1, 2 -> {
                val scope = scopeArg as RowScope
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                // 0x11 keeps the values 1 and 16, so the test is false only for 16 without 1.
                // Flags 16 give false and flags 17 give true. No scope check runs first, so the
                // values 2 and 4 are never added here.
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    ShareIconButton(0, composer, null, onAction)
                } else {
                    composer.F()
                }
            }
            3 -> {
                // Case 3 needs a LoggedOutHelpScreenKey.FaqScreen receiver, and onAction goes to
                // LoggedOutFaqScreen as its third argument.
                val scope = scopeArg as LoggedOutHelpScreenKey.FaqScreen
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    LoggedOutFaqScreen(null, null, onAction, composer, 0)
                } else {
                    composer.F()
                }
            }
            4 -> {
                // Case 4 follows case 0 step for step, except that onAction goes straight to
                // ConfirmButton with no wrapper object.
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if ((intValue and 8) == 0) composer.M(scope) else composer.A(scope)).let { if (it) 4 else 2 }
                }
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    val str = c(composer, R.string.generic_ok)
                    (scope as SeedOakDialogDefaults).ConfirmButton(intValue shl 12 and 57344, composer, null, str, onAction, false)
                } else {
                    composer.F()
                }
            }
            5 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    // Gives the same result as the let form in cases 0 and 4. With bit 8 clear the
                    // M check decides, and with it set the A check decides; true adds 4 and false
                    // adds 2.
                    intValue = intValue or (if ((intValue and 8) == 0 && composer.M(scope) || (intValue and 8) != 0 && composer.A(scope)) 4 else 2)
                }
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    val str = c(composer, R.string.generic_ok)
                    (scope as SeedOakDialogDefaults).ConfirmButton(intValue shl 12 and 57344, composer, null, str, onAction, false)
                } else {
                    composer.F()
                }
            }
            6 -> {
                // Case 6 expects a LazyItemScope receiver and uses the same 0x11 gate as the row
                // cases.
                val scope = scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Top padding comes from spacing.padding.top, and both start and end come from
                    // spacing.padding.horizontal, so the bar is inset equally on both sides.
                    // Bottom padding keeps the Compose default of zero.
                    val top = SeedOakTheme.dimensions(composer).spacing.padding.top
                    val start = SeedOakTheme.dimensions(composer).spacing.padding.horizontal
                    val end = SeedOakTheme.dimensions(composer).spacing.padding.horizontal
                    ExpressiveSearchBar(0, 0, composer, Modifier.padding(start = start, top = top, end = end), onAction)
                } else {
                    composer.F()
                }
            }
            7 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Case 7 labels its confirm button with the network-error positive text. It
                    // passes 0 as the first ConfirmButton argument, so no flag bits are forwarded.
                    val str = c(composer, R.string.error_dialog_network_error_default_positive_text)
                    (scope as SeedOakDialogDefaults).ConfirmButton(0, composer, null, str, onAction, false)
                } else {
                    composer.F()
                }
            }
            8 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // DismissButton takes the label first and the composer fourth, an argument
                    // order that differs from ConfirmButton.
                    val str = c(composer, R.string.generic_cancel)
                    (scope as SeedOakDialogDefaults).DismissButton(str, onAction, null, composer, 0)
                } else {
                    composer.F()
                }
            }
            9 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    val str = c(composer, R.string.generic_ok_alert_button_text)
                    // Case 9 uses the same rebuild rule as case 0, but its wrapper is an
                    // ActionCallback built with 6, and ConfirmButton gets 0 instead of shifted
                    // flags.
                    val changed = composer.M(onAction)
                    var remembered = composer.y()
                    if (changed || remembered == Composer.Companion.a) {
                        remembered = ActionCallback(6, onAction)
                        composer.q(remembered)
                    }
                    (scope as SeedOakDialogDefaults).ConfirmButton(0, composer, null, str, remembered as Function0<Unit>, false)
                } else {
                    composer.F()
                }
            }
            10 -> {
                val scope = scopeArg as RowScope
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Draws a Tertiary SeedOakButton labelled with generic_save that runs
                    // onAction; case 13 draws exactly the same button.
                    SeedOakButton(c(composer, R.string.generic_save), onAction, null, SeedOakButtonVariant.Tertiary, false, null, composer, 3072, 52)
                } else {
                    composer.F()
                }
            }
            11 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Case 11 matches case 9 except that its ActionCallback is built with 7 rather
                    // than 6.
                    val str = c(composer, R.string.generic_ok_alert_button_text)
                    val changed2 = composer.M(onAction)
                    var remembered2 = composer.y()
                    if (changed2 || remembered2 == Composer.Companion.a) {
                        remembered2 = ActionCallback(7, onAction)
                        composer.q(remembered2)
                    }
                    (scope as SeedOakDialogDefaults).ConfirmButton(0, composer, null, str, remembered2 as Function0<Unit>, false)
                } else {
                    composer.F()
                }
            }
            12 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    // Case 12 passes onAction unwrapped, with 0 as the flags argument and the
                    // generic_ok label.
                    val str = c(composer, R.string.generic_ok)
                    (scope as SeedOakDialogDefaults).ConfirmButton(0, composer, null, str, onAction, false)
                } else {
                    composer.F()
                }
            }
            13 -> {
                val scope = scopeArg as RowScope
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                if (composer.p(intValue and 1, (intValue and 0x11) != 16)) {
                    SeedOakButton(c(composer, R.string.generic_save), onAction, null, SeedOakButtonVariant.Tertiary, false, null, composer, 3072, 52)
                } else {
                    composer.F()
                }
            }
            14 -> {
                val scope = scopeArg as SeedOakDialogDefaults
                val composer = composerArg as Composer
                var intValue = flagsArg as Int
                if ((intValue and 6) == 0) {
                    // Case 14 combines case 5's scope check with a wrapper built from
                    // CategoryActionCallback(1, onAction). It forwards the shifted flag bits, as
                    // case 0 does.
                    intValue = intValue or (if ((intValue and 8) == 0 && composer.M(scope) || (intValue and 8) != 0 && composer.A(scope)) 4 else 2)
                }
                if (composer.p(intValue and 1, (intValue and 0x13) != 18)) {
                    val str = c(composer, R.string.generic_ok)
                    val changed3 = composer.M(onAction)
                    var remembered3 = composer.y()
                    if (changed3 || remembered3 == Composer.Companion.a) {
                        // This wrapper is built only under the same condition as in cases 0, 9 and
                        // 11.
                        remembered3 = CategoryActionCallback(1, onAction)
                        composer.q(remembered3)
                    }
                    (scope as SeedOakDialogDefaults).ConfirmButton(intValue shl 12 and 57344, composer, null, str, remembered3 as Function0<Unit>, false)
                } else {
                    composer.F()
                }
            }
            else -> {
                // Any caseIndex outside 0 to 14, including negative values, lands here and needs
                // an AnimatedVisibilityScope receiver.
                val scope = scopeArg as AnimatedVisibilityScope
                val composer = composerArg as Composer
                val intValue = flagsArg as Int
                val searchBarSpacing = expressiveSearchBarSpacing
                // This branch has no p check and no F fallback, so the trailing-action icon button
                // is emitted on every call that reaches it.
                SeedOakIconButton(SeedOakIcons.trailingAction, onAction, null, SeedOakIconButtonVariant.Tertiary, false, null, composer, 3072, 52)
            }
        }
    }
}
