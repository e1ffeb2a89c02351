/*
 * Wraps one of two actions on a double-signing confirmation dialog as a no-argument Kotlin
 * callback returning Unit, with the kind passed at construction choosing which action runs.
 */
package se.belleto.calritix.lib.signing.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DoubleSigningDialogAction implements Function0<Unit> {
    public final int kind;
    public final DoubleSigningConfirmationDialogFragment fragment;

    public DoubleSigningDialogAction(DoubleSigningConfirmationDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        // Kind 0 dismisses the dialog through dismissWithDate; every other kind, not just 1,
        // navigates to the double-signing bottom sheet with a null arguments bundle.
        switch (kind) {
            case 0:
                fragment.dismissWithDate();
                break;
            default:
                se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigate(fragment,
                        se.sparbankerna.calritix.R.id.doubleSigningBottomSheetFragment, null);
                break;
        }
        return Unit.INSTANCE;
    }
}
