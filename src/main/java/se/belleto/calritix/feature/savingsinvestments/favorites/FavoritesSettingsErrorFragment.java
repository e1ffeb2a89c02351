/*
 * Shows an error layout with a toolbar and one OK button; pressing OK asks the fragment listener
 * to close this fragment by its tag.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.ui.button.OakButton;

public class FavoritesSettingsErrorFragment extends AwesomeFragment {

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_favorite_settings_unauthorized_error;
    }

    /**
     * Returns the fully qualified class name as a fixed string, so moving or renaming the class
     * leaves this value unchanged.
     */
    public final String getScreenClassName() {
        return "se.belleto.calritix.feature.savingsinvestments.favorites.FavoritesSettingsErrorFragment";
    }

    public final boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        attachToContext(context);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OakButton okButton = view
                .findViewById(R.id.fragment_settings_error_ok_button);

        // The click listener is registered through the instrumentation helper instead of
        // setOnClickListener directly. OK closes the page, and with it the settings' host.
        InstrumentationCallbacks.q(okButton, v -> {
            // With no listener attached, the click does nothing and the page stays open.
            if (fragmentListener != null) {
                fragmentListener.closeFragment(getTAG());
            }
        });
    }
}
