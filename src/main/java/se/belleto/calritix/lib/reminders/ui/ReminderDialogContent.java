/*
 * Renders the reminder dialog as a Compose lambda that one class serves in two roles, chosen by
 * the constructor used. With kind 0 it draws a column holding a header with the localized dialog
 * title and the reminder content, whose state is read from the view model's snapshot state.
 * Actions from that content go to onAction. With any other kind it calls
 * ReminderScreenKt.ReminderDialog again with the same callback and view model. Both branches
 * return Unit.
 */
package se.belleto.calritix.lib.reminders.ui;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotMutableStateImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import se.belleto.calritix.core.ui.compose.components.leaf.LeafHeaderKt;

/**
 * Composable lambda: kind 0 draws the dialog body (header and reminder content),
 * kind 1 restarts {@code ReminderScreenKt.ReminderDialog} on recomposition.
 */
public final class ReminderDialogContent implements Function2 {
    /**
     * Chosen only by the constructor: 1 for the three-argument form, 0 for the two-argument form.
     * invoke treats every value other than 0 like 1.
     */
    public final int kind;
    /**
     * Passed on unchanged: to ReminderContent when kind is 0, and to ReminderDialog otherwise.
     */
    public final Function1 onAction;
    public final ReminderViewModel viewModel;

    /**
     * The two constructors take onAction and viewModel in opposite orders, so check which one a
     * call site means before swapping arguments.
     */
    public ReminderDialogContent(Function1 onAction, ReminderViewModel viewModel, int changed) {
        kind = 1;
        this.onAction = onAction;
        this.viewModel = viewModel;
    }

    public ReminderDialogContent(ReminderViewModel viewModel, Function1 onAction) {
        kind = 0;
        this.viewModel = viewModel;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ReminderViewModel viewModel = this.viewModel;
        Function1 onAction = this.onAction;
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                {
                    // The Integer argument is unboxed here, so a null second argument to invoke
                    // throws NullPointerException.
                    int intValue = changed;
                    float contentMaxHeight = ReminderScreenKt.contentMaxHeight;
                    // Only the low two bits of changed feed this check. For example, changed = 2
                    // gives (2 & 3) != 2 as false, and changed = 3 gives true. When the check
                    // fails, the else branch runs and nothing is drawn.
                    if (composer.p(intValue & 1, (intValue & 3) != 2)) {
                        ColumnMeasurePolicy policy = ColumnKt.a(Arrangement.c, Alignment.Companion.m, composer, 0);
                        int hashCode = Long.hashCode(composer.l());
                        PersistentCompositionLocalMap map = composer.n();
                        Modifier.Companion companion = Modifier.Companion.e;
                        Modifier modifier = ComposedModifierKt.d(composer, companion);
                        Function0 nodeFactory = ComposeUiNode.Companion.b;
                        // When composer.j() returns null, invalidApplier is called and the throw
                        // stops the method before any layout work.
                        if (composer.j() == null) {
                            ComposablesKt.invalidApplier();
                            throw null;
                        }
                        composer.D();
                        if (composer.f()) {
                            composer.E(nodeFactory);
                        } else {
                            composer.o();
                        }
                        // The measure policy, composition-local map, hash and modifier computed
                        // above are each passed to Updater here.
                        Updater.d(composer, policy, ComposeUiNode.Companion.g);
                        Updater.d(composer, map, ComposeUiNode.Companion.f);
                        Updater.a(composer, hashCode, ComposeUiNode.Companion.j);
                        Updater.c(composer, ComposeUiNode.Companion.k);
                        Updater.d(composer, modifier, ComposeUiNode.Companion.d);
                        String title = StringResources_androidKt.c(composer,
                                se.sparbankerna.calritix.R.string.reminder_dialog_title);
                        LeafHeaderKt.LeafHeader(48, 0, composer, SizeKt.e(companion, 1.0F), title);
                        // The content's size is bounded by ReminderScreenKt.contentMaxHeight, so
                        // the column can grow to the header height plus that value.
                        Modifier contentModifier = SizeKt.e(SizeKt.b(companion, 0.0F, ReminderScreenKt.contentMaxHeight, 1), 1.0F);
                        // view model's state must be a SnapshotMutableStateImpl holding a
                        // ReminderViewState, or the casts throw ClassCastException. Reading a
                        // snapshot state's value during composition makes later changes to that
                        // state recompose this body.
                        ReminderScreenKt.ReminderContent((ReminderViewState) ((SnapshotMutableStateImpl) viewModel.state).getValue(), onAction,
                                contentModifier, composer, 384);
                        composer.r();
                    } else {
                        composer.F();
                    }
                    return unit;
                }
            default:
                {
                    // Reached for kind 1 and for any other value than 0. updateChangedFlags(1)
                    // supplies the changed flags for the repeated ReminderDialog call.
                    ReminderScreenKt.ReminderDialog(onAction, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                    return unit;
                }
        }
    }
}
