/*
 * Dialog button listener that takes the overview fragment to the connect-digital-youth screen. It
 * ignores both the dialog and the which value, so every button wired to it behaves the same.
 */
package se.belleto.calritix.feature.quatevio;

import android.content.DialogInterface;

import androidx.navigation.ActionOnlyNavDirections;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class QuateVioDigitalYouthClickListener implements DialogInterface.OnClickListener {

    public final QuateVioOverviewFragment fragment;

    public QuateVioDigitalYouthClickListener(QuateVioOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FragmentExtensionsKt.navigate(this.fragment, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toConnectDigitalYouthFragment));
    }
}
