/*
 * Adapts five different composable calls to one Function2, chosen by kind. primary and secondary
 * are untyped slots whose meaning depends on kind. invoke casts its first argument to Composer and
 * its second to Integer, then casts the slots as the chosen branch requires. Four constructors
 * fill the slots: they set kind 0, a caller-given kind, 3 and 4.
 */
package androidx.wear.compose.material;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.SemanticsModifierKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import se.belleto.calritix.core.ui.compose.components.leaf.LeafRadioButtonKt;
import se.belleto.calritix.feature.yourfinances.sections.yourfinances.ui.YourFinancesSectionKt;
import se.belleto.calritix.recommendations.model.Image;
import se.belleto.calritix.recommendations.ui.compose.NbaImageKt;
import se.belleto.calritix.settings.bankid.reonboard.fragment.SemanticsCallback;
import se.belleto.calritix.settings.quickbalance.AccountItemSelectAction;
import se.belleto.calritix.settings.quickbalance.QuickBalanceSettingScreenKt;
import se.belleto.calritix.settings.quickbalance.QuickBalanceSettingsViewModel;
import se.belleto.calritix.settings.quickbalance.model.QuickBalanceAccountItem;

public final class ComposableDispatcher implements Function2 {
    /**
     * Selects the branch in invoke, where any value not matched by 0–3 falls to default.
     */
    public final int kind;
    /**
     * Each branch casts primary and secondary without checks, so a kind that does not match the
     * stored objects fails with ClassCastException on invoke.
     */
    public final Object primary;
    public final Object secondary;
    public final boolean enabled;

    public ComposableDispatcher(Modifier modifier, RadioButtonColors radioButtonColors, boolean enabled, int changed) {
        this.kind = 0;
        this.primary = modifier;
        this.secondary = radioButtonColors;
        this.enabled = enabled;
    }

    /**
     * For kind 1 the content is read as a Context and for kind 2 as an Image; in both, primary
     * must be a Modifier.
     */
    public ComposableDispatcher(Object content, boolean enabled, Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.secondary = content;
        this.enabled = enabled;
        this.primary = modifier;
    }

    public ComposableDispatcher(boolean enabled, Function1 onSelect, QuickBalanceAccountItem item) {
        this.kind = 3;
        this.enabled = enabled;
        this.primary = onSelect;
        this.secondary = item;
    }

    public ComposableDispatcher(boolean enabled, QuickBalanceSettingsViewModel viewModel, Function0 onSwiped, int changed) {
        this.kind = 4;
        this.enabled = enabled;
        this.primary = viewModel;
        this.secondary = onSwiped;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                ToggleControlKt.a((Modifier) this.primary, (RadioButtonColors) this.secondary, this.enabled, composer, RecomposeScopeImplKt.a(1));
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                YourFinancesSectionKt.a((Context) this.secondary, this.enabled, (Modifier) this.primary, composer2, RecomposeScopeImplKt.a(1));
                break;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                NbaImageKt.a((Image) this.secondary, this.enabled, (Modifier) this.primary, composer3, RecomposeScopeImplKt.a(1));
                break;
            case 3:
                Function1 function1 = (Function1) this.primary;
                QuickBalanceAccountItem quickBalanceAccountItem = (QuickBalanceAccountItem) this.secondary;
                Composer composer4 = (Composer) obj;
                int intValue = (Integer) obj2;
                // The int flags decide whether content is emitted. Bit 0 goes to p together with
                // whether the low two bits equal 2: for example, 2 gives (0, false) and 3 gives
                // (1, true). When p returns false, F() runs instead.
                if (composer4.p(intValue & 1, (intValue & 3) != 2)) {
                    Object semanticsBlock = composer4.y();
                    // A SemanticsCallback is built and handed to q only when y() returns the
                    // sentinel Composer.Companion.a; any other value from y() is used as is.
                    if (semanticsBlock == Composer.Companion.a) {
                        semanticsBlock = new SemanticsCallback(11);
                        composer4.q(semanticsBlock);
                    }
                    Modifier modifier = SemanticsModifierKt.a(Modifier.Companion.e, (Function1) semanticsBlock);
                    // The non-short-circuit | runs both M and A on every pass. A new click action
                    // is built when either reports true or y() returns the sentinel.
                    boolean changed = composer4.M(function1) | composer4.A(quickBalanceAccountItem);
                    Object onClick = composer4.y();
                    if (changed || onClick == Composer.Companion.a) {
                        onClick = new AccountItemSelectAction(3, function1, quickBalanceAccountItem);
                        composer4.q(onClick);
                    }
                    LeafRadioButtonKt.a(0, composer4, modifier, (Function0) onClick, this.enabled, false);
                    break;
                } else {
                    composer4.F();
                    break;
                }
            // Reached by kind 4 and by any other kind outside 0–3.
            default:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).getClass();
                QuickBalanceSettingScreenKt.l(this.enabled, (QuickBalanceSettingsViewModel) this.primary, (Function0) this.secondary, composer5, RecomposeScopeImplKt.a(1));
                break;
        }
        return Unit.a;
    }
}
