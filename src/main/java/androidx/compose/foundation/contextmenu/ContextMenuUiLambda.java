/*
 * Renders one context menu item from five arguments plus a composer and changed flags. It fills in
 * any flag groups the caller left at zero. Depending on composer.p, it then either calls
 * ContextMenuUiKt.c, in the argument order ComposableDelegate uses for kind 0, or calls
 * composer.F.
 */
package androidx.compose.foundation.contextmenu;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function7;

public final class ContextMenuUiLambda implements Function7<Object, Boolean, Object, Object, Object, Composer, Integer, Object> {
    @Override
    public final Object invoke(Object labelArg, Boolean enabledArg, Object colorsArg, Object leadingIconArg, Object onClickArg, Composer composer, Integer changedArg) {
        String str = (String) labelArg;
        // Unboxing the Boolean and Integer arguments throws NullPointerException if either is
        // null.
        boolean booleanValue = enabledArg;
        ContextMenuColors contextMenuColors = (ContextMenuColors) colorsArg;
        Function3 leadingIcon = (Function3) leadingIconArg;
        Function0 function0 = (Function0) onClickArg;
        int intValue = changedArg;
        // Each argument owns a three-bit group starting at bit 1, and masks 6, 48, 384, 3072,
        // 24576 and 196608 pick the lower two bits of each group. When a group is zero, it gets
        // the higher value (4, 32, …) if the composer call returns true, and the lower one (2, 16,
        // …) otherwise.
        int i = intValue & 6;
        // The modifier comes from Modifier.Companion rather than from the arguments, but it still
        // takes the first flag group.
        Modifier modifier = Modifier.Companion.e;
        if (i == 0) {
            intValue |= composer.M(modifier) ? 4 : 2;
        }
        if ((intValue & 48) == 0) {
            intValue |= composer.M(str) ? 32 : 16;
        }
        if ((intValue & 384) == 0) {
            intValue |= composer.b(booleanValue) ? 256 : 128;
        }
        if ((intValue & 3072) == 0) {
            intValue |= composer.M(contextMenuColors) ? 2048 : 1024;
        }
        if ((intValue & 24576) == 0) {
            intValue |= composer.A(leadingIcon) ? 16384 : 8192;
        }
        if ((intValue & 196608) == 0) {
            intValue |= composer.A(function0) ? 131072 : 65536;
        }
        // Skips the item when none of its inputs changed.
        if (composer.p(1 & intValue, (599187 & intValue) != 599186)) {
            // The flags are reordered to match the callee's parameters. Shifting right by 3 and
            // masking with 1022 moves text, enabled and colors down to bits 1–9. Shifting left by
            // 9 and masking with 7168 moves the modifier group from bits 1–3 up to 10–12. The
            // leadingIcon and onClick groups stay where they are, and bit 0 is dropped.
            ContextMenuUiKt.c(str, booleanValue, contextMenuColors, modifier, leadingIcon, function0, composer, (intValue >> 3) & 1022 | (intValue << 9) & 7168 | (57344 & intValue) | (intValue & 458752));
        } else {
            // This branch runs when composer.p returns false. Its second argument is false only
            // when bit 0 is clear and bits 1, 4, 7, 10, 13, 16 and 19 (599186 within mask 599187)
            // are all set.
            composer.F();
        }
        return Unit.INSTANCE;
    }
}
