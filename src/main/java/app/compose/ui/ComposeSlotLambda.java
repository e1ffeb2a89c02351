/*
 * Provides three composable slot bodies behind one Function3, and kind picks which one runs. Kind
 * 0 draws an offset badge, and kind 1 returns a Modifier that joins merged semantics with either a
 * success-text description or cleared semantics. Any other kind draws a highlighted priority label
 * through the trailing list-item defaults. In every kind, enabled decides whether the content
 * appears or which semantics are attached. Callers must pass a receiver whose type matches the
 * kind, because each case casts it.
 */
package app.compose.ui;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.semantics.SemanticsModifierKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.SemanticsPropertiesBlock;
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.TextSemanticsPropertiesBlock;
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ClearedSemanticsBlock;
import se.belleto.calritix.lib.seedui.common.component.SeedBadgeConfig;
import se.belleto.calritix.lib.seedui.common.component.SeedBadgeKt;
import se.belleto.calritix.lib.seedui.common.component.SeedBadgeSize;
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults;
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme;

// kind selects which composable slot content this instance renders
public final class ComposeSlotLambda implements Function3 {
    /**
     * Values 0 and 1 select their own cases, and any other value, negative ones included, reaches
     * the default label case.
     */
    public final int kind;
    public final boolean enabled;

    public ComposeSlotLambda(boolean enabled, int kind) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        int kind = this.kind;
        Modifier.Companion companion = Modifier.Companion.e;
        Unit unit = Unit.INSTANCE;
        boolean enabled = this.enabled;
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    // The badge is drawn only when composer.p returns true. Its second argument is
                    // false only when the bits under 0x11 equal exactly 16: changed 16 gives false
                    // and 17 gives true. Otherwise composer.F is called and nothing is drawn.
                    if (composer.p(changed & 1, (changed & 0x11) != 16)) {
                        if (enabled) {
                            // Each enabled/disabled arm opens with composer.N under its own key
                            // and closes with composer.H. Both arms keep that pairing even when
                            // the disabled one draws nothing.
                            composer.N(-424841050);
                            Modifier modifier = OffsetKt.b(companion, -4, 4);
                            SeedBadgeSize.Large large = SeedBadgeSize.Large.INSTANCE;
                            SeedBadgeKt.SeedBadge(new SeedBadgeConfig(true, false, null, null, 28), modifier, composer, 48);
                            composer.H();
                        } else {
                            composer.N(-424410925);
                            composer.H();
                        }
                    } else {
                        composer.F();
                    }
                    return unit;
                }
            case 1:
                {
                    // This case returns a Modifier rather than Unit, and it never reads
                    // changedArg.
                    Modifier modifier = (Modifier) receiver;
                    Composer composer = (Composer) composerArg;
                    composer.N(135408154);
                    String successText = StringResources_androidKt.c(composer,
                            R.string.quick_balance_transaction_success);
                    // The merge block comes from composer.y. It is built and handed to composer.q
                    // only when that value equals Composer.Companion.a; otherwise the returned
                    // instance is used as is.
                    Object mergeBlock = composer.y();
                    Object empty = Composer.Companion.a;
                    if (mergeBlock == empty) {
                        mergeBlock = new SemanticsPropertiesBlock(29);
                        composer.q(mergeBlock);
                    }
                    Modifier merged = SemanticsModifierKt.semantics(modifier, true, (Function1) mergeBlock);
                    Modifier status;
                    if (enabled) {
                        composer.N(970229162);
                        boolean textChanged = composer.M(successText);
                        Object descriptionBlock = composer.y();
                        // Unlike the merge block, this one is also rebuilt when composer.M returns
                        // true for successText, so the block is made from the current string.
                        if (textChanged || descriptionBlock == empty) {
                            descriptionBlock = new TextSemanticsPropertiesBlock(successText, 4);
                            composer.q(descriptionBlock);
                        }
                        status = SemanticsModifierKt.semantics(companion, false, (Function1) descriptionBlock);
                        composer.H();
                    } else {
                        composer.N(970419719);
                        Object clearBlock = composer.y();
                        if (clearBlock == empty) {
                            clearBlock = new ClearedSemanticsBlock(0);
                            composer.q(clearBlock);
                        }
                        // clearAndSetSemantics replaces the semantics of the content beneath it,
                        // so when enabled is false the success description is not exposed.
                        status = SemanticsModifierKt.clearAndSetSemantics(companion, (Function1) clearBlock);
                        composer.H();
                    }
                    // The merged semantics come first, and the part chosen by enabled is chained
                    // after them.
                    Modifier result = merged.then(status);
                    composer.H();
                    return result;
                }
            default:
                {
                    SeedOakListItemDefaults.TrailingDefaults defaults = (SeedOakListItemDefaults.TrailingDefaults) receiver;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    // When neither bit of 6 is set, bit 4 or 2 is added from a check on the
                    // receiver. composer.M is used if bit 8 is clear and composer.A otherwise;
                    // true adds 4 and false adds 2. For example, changed 0 with a true check
                    // becomes 4.
                    if ((changed & 6) == 0) {
                        changed |= !((changed & 8) == 0 ? composer.M(defaults) : composer.A(defaults)) ? 2 : 4;
                    }
                    // Here the bits under 0x13 are compared with 18, so changed 18 passes false
                    // and the label is skipped.
                    if (composer.p(changed & 1, (changed & 0x13) != 18)) {
                        if (enabled) {
                            composer.N(-535618414);
                            String label = StringResources_androidKt.c(composer, R.string.help_call_us_priority);
                            long container = SeedOakTheme.current(composer).colors.badge.highlight.container;
                            // The changed bits are shifted left by 12 and masked with 0xe000, so
                            // changed 4 becomes 0x4000.
                            defaults.Label(label, null, SeedOakTheme.current(composer).colors.badge.highlight.content,
                                    container, composer, changed << 12 & 0xe000, 2);
                            composer.H();
                        } else {
                            composer.N(-535355627);
                            composer.H();
                        }
                    } else {
                        composer.F();
                    }
                    return unit;
                }
        }
    }
}
