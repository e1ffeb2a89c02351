/*
 * Gives typed access to the seven views of the data consent layout. bind looks up the six child
 * views by id in a fixed order and builds the binding only when all six are found. The first one
 * missing ends the search, and its resource name goes into the exception. getRoot returns the view
 * that was passed to bind.
 */
package se.belleto.calritix.feature.dataconsent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;

/** The views of the data consent question (fragment_data_consent). */
public final class FragmentDataConsentBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final TextView dataConsentTitleText;
    @NonNull
    public final OakBulletList consentBulletList;
    @NonNull
    public final OakLink dataConsentReadMoreButton;
    @NonNull
    public final OakButton dataConsentApproveButton;
    @NonNull
    public final OakButton dataConsentEssentialButton;
    @NonNull
    public final OakButton dataConsentSettingsButton;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private FragmentDataConsentBinding(@NonNull NestedScrollView rootView, @NonNull TextView dataConsentTitleText,
            @NonNull OakBulletList consentBulletList, @NonNull OakLink dataConsentReadMoreButton,
            @NonNull OakButton dataConsentApproveButton, @NonNull OakButton dataConsentEssentialButton,
            @NonNull OakButton dataConsentSettingsButton) {
        this.rootView = rootView;
        this.dataConsentTitleText = dataConsentTitleText;
        this.consentBulletList = consentBulletList;
        this.dataConsentReadMoreButton = dataConsentReadMoreButton;
        this.dataConsentApproveButton = dataConsentApproveButton;
        this.dataConsentEssentialButton = dataConsentEssentialButton;
        this.dataConsentSettingsButton = dataConsentSettingsButton;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDataConsentBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a miss it still identifies the view
        // that was not found.
        int id = R.id.data_consent_title_text;
        // findChildViewById searches the root's descendants for the given id and returns null when
        // there is none.
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.consent_bullet_list;
            OakBulletList bullets = ViewBindings.findChildViewById(rootView, id);
            if (bullets != null) {
                id = R.id.data_consent_read_more_button;
                OakLink readMore = ViewBindings.findChildViewById(rootView, id);
                if (readMore != null) {
                    id = R.id.data_consent_approve_button;
                    OakButton approve = ViewBindings.findChildViewById(rootView, id);
                    if (approve != null) {
                        id = R.id.data_consent_essential_button;
                        OakButton essential = ViewBindings.findChildViewById(rootView, id);
                        if (essential != null) {
                            id = R.id.data_consent_settings_button;
                            OakButton settings = ViewBindings.findChildViewById(rootView, id);
                            if (settings != null) {
                                // Assumes the root is a NestedScrollView; any other root type
                                // throws a ClassCastException here.
                                return new FragmentDataConsentBinding((NestedScrollView) rootView, title, bullets, readMore,
                                        approve, essential, settings);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. For example, if the approve button is
        // missing, the message carries the resource name of data_consent_approve_button.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
