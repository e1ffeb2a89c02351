/*
 * Implements a no-argument callback over a single MutableState, with the fixed mode e deciding
 * whether it reads, requires, toggles or overwrites that state. Modes 0 to 2 return the held
 * LayoutCoordinates and fail when none is set. Modes 18 and 20 return the held TextFieldValue, and
 * the other modes write a value and return Unit. One state object serves all modes, so the value
 * it holds must match the mode's type or a cast fails: a Boolean for the toggling and flag modes,
 * and a dialog or date range type for the others.
 */
package androidx.compose.foundation.text.contextmenu.internal;

import androidx.compose.foundation.internal.InlineClassHelperKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.KotlinNothingValueException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagDialogType;
import se.belleto.calritix.feature.debug.settings.ui.components.DebugScreenDialog;
import se.belleto.calritix.feature.transactions.transactionslist.state.model.DateRangeType;
import se.belleto.calritix.lib.startpagesection.topbar.ui.ExpressiveSearchBarKt;

public final class h implements Function0 {
    public final int e;
    /**
     * Every mode works on this state, and writes go through setValue, so any reader of the state
     * sees the change.
     */
    public final MutableState f;

    public h(MutableState mutableState, int i) {
        this.e = i;
        this.f = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.e) {
            case 0: {
                // Cases 0, 1 and 2 behave the same. A non-null value is returned as is. A null
                // value leads to InlineClassHelperKt.d with the message and then a
                // KotlinNothingValueException, so callers never get null back.
                LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.f.getValue();
                if (layoutCoordinates != null) {
                    return layoutCoordinates;
                }
                InlineClassHelperKt.d("Required value was null.");
                throw new KotlinNothingValueException();
            }
            case 1: {
                LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.f.getValue();
                if (layoutCoordinates != null) {
                    return layoutCoordinates;
                }
                InlineClassHelperKt.d("Required value was null.");
                throw new KotlinNothingValueException();
            }
            case 2: {
                LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.f.getValue();
                if (layoutCoordinates != null) {
                    return layoutCoordinates;
                }
                InlineClassHelperKt.d("Required value was null.");
                throw new KotlinNothingValueException();
            }
            case 3:
                // Toggle: reads the current Boolean and stores its negation, so false becomes true
                // and a second call restores false. A null value fails on unboxing. Cases 9 and 22
                // repeat this.
                this.f.setValue(Boolean.valueOf(!((Boolean) this.f.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 4:
                // Flag writes store a value without reading the old one, so repeating them changes
                // nothing. Cases 4, 13 to 15, 21, 23 and the default store false, and cases 8, 12,
                // 16 and 17 store true.
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                // Cases 5 and 7 both reset the state to DebugScreenDialog.None, and case 6 resets
                // it to FeatureFlagDialogType.None.
                this.f.setValue(DebugScreenDialog.None.INSTANCE);
                return Unit.INSTANCE;
            case 6:
                this.f.setValue(FeatureFlagDialogType.None);
                return Unit.INSTANCE;
            case 7:
                this.f.setValue(DebugScreenDialog.None.INSTANCE);
                return Unit.INSTANCE;
            case 8:
                this.f.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.f.setValue(Boolean.valueOf(!((Boolean) this.f.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 10:
                // Cases 10 and 11 select the seven-day and thirty-day values of DateRangeType.
                this.f.setValue(DateRangeType.LAST_7_DAYS);
                return Unit.INSTANCE;
            case 11:
                this.f.setValue(DateRangeType.LAST_30_DAYS);
                return Unit.INSTANCE;
            case 12:
                this.f.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 13:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 14:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16:
                this.f.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 17:
                this.f.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                float unusedDimension = ExpressiveSearchBarKt.searchBarDimension;
                // Cases 18 and 20 return the current TextFieldValue without changing it. A value
                // of another type fails the cast.
                return (TextFieldValue) this.f.getValue();
            case 19:
                // Stores a new TextFieldValue rather than editing the old one, so readers see a
                // different state object.
                this.f.setValue(new TextFieldValue("", 6, 0L));
                return Unit.INSTANCE;
            case 20:
                return (TextFieldValue) this.f.getValue();
            case 21:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 22:
                this.f.setValue(Boolean.valueOf(!((Boolean) this.f.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 23:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.f.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
