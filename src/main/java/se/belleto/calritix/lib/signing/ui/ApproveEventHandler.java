package se.belleto.calritix.lib.signing.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.fragment.app.Fragment;

/**
 * Closing from the toolbar: kind 3 ends the time-delay confirmation as done (the order is already
 * signed); any other kind cancels signing.
 */
public final class ApproveEventHandler implements Function0<Unit> {
    public final int kind;
    public final Fragment fragment;

    public ApproveEventHandler(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 3:
                ((SigningTimeDelayConfirmationDialog) this.fragment).finishWithSelectedTime();
                return Unit.INSTANCE;
            default:
                FragmentExtensionsKt.cancelSigningActivity(this.fragment);
                return Unit.INSTANCE;
        }
    }
}
