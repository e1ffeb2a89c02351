/*
 * Turns the two exits from a signing error screen into a Kotlin callback chosen by kind: kind 0
 * steps up one destination, and every other kind pops the back stack back to the initiate-signing
 * screen.
 */
package se.belleto.calritix.lib.signing.ui;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SigningErrorAction implements Function0 {
    public final int kind;
    public final SigningErrorFragment fragment;

    public SigningErrorAction(SigningErrorFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                FragmentExtensionsKt.navigateUp(this.fragment);
                return Unit.INSTANCE;
            default:
                SigningErrorFragment fragment = this.fragment;
                NavHostFragment.Companion.findNavController(fragment)
                        .popBackStack(se.sparbankerna.calritix.R.id.initiateSigningFragment, false);
                return Unit.INSTANCE;
        }
    }
}
