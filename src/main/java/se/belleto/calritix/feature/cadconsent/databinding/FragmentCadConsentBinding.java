/*
 * Binds the inflated consent screen layout, rooted in a ScrollView, to typed references for its
 * buttons, texts, image and loading indicator. bind checks twelve child IDs in a fixed order and
 * throws on the first one absent. Only seven of the found children, plus the root, go to the
 * constructor and become fields. The other five (button container, two guidelines, title text and
 * view container) must still be present for bind to succeed. getRoot hands back the ScrollView for
 * the owner to attach.
 */
package se.belleto.calritix.feature.cadconsent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakCopyText;
import se.belleto.calritix.ui.text.OakPageTitle;

/**
 * Instances are immutable holders: all eight fields are final and assigned once in the
 * constructor.
 */
public final class FragmentCadConsentBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootScrollView;
    @NonNull
    public final OakButton approveButton;
    @NonNull
    public final MaterialTextView descriptionText;
    @NonNull
    public final OakButton disapproveButton;
    @NonNull
    public final ImageView mainImage;
    @NonNull
    public final OakLink readMoreButton;
    @NonNull
    public final OakCopyText consentText;
    @NonNull
    public final FrameLayout loadingIndicator;

    /**
     * Argument order must match the call at the end of bind, because some parameters share a type.
     * approveButton and disapproveButton are both OakButton, so swapping them would compile and
     * quietly bind the wrong buttons.
     */
    public FragmentCadConsentBinding(@NonNull ScrollView rootView,
            @NonNull OakButton approveButton,
            @NonNull MaterialTextView descriptionText,
            @NonNull OakButton disapproveButton,
            @NonNull ImageView mainImage,
            @NonNull OakLink readMoreButton,
            @NonNull OakCopyText consentText,
            @NonNull FrameLayout loadingIndicator) {
        this.rootScrollView = rootView;
        this.approveButton = approveButton;
        this.descriptionText = descriptionText;
        this.disapproveButton = disapproveButton;
        this.mainImage = mainImage;
        this.readMoreButton = readMoreButton;
        this.consentText = consentText;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootScrollView;
    }

    /**
     * Each step stores the ID in id before its lookup so the break path can name it. The first
     * absence stops the scan, so a layout missing both the approve button and the loading
     * indicator reports only the approve button.
     */
    @NonNull
    public static FragmentCadConsentBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.cad_consent_approve_button;
            OakButton approveButton = ViewBindings.findChildViewById(rootView, R.id.cad_consent_approve_button);
            if (approveButton == null) {
                break missingId;
            }

            id = R.id.cad_consent_button_container;
            // Fetched to confirm that the container exists; a missing container fails bind like
            // any stored view.
            LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, R.id.cad_consent_button_container);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.cad_consent_center_guideline;
            Guideline centerGuideline = ViewBindings.findChildViewById(rootView, R.id.cad_consent_center_guideline);
            if (centerGuideline == null) {
                break missingId;
            }

            id = R.id.cad_consent_description_text;
            MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.cad_consent_description_text);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.cad_consent_disapprove_button;
            OakButton disapproveButton = ViewBindings.findChildViewById(rootView, R.id.cad_consent_disapprove_button);
            if (disapproveButton == null) {
                break missingId;
            }

            id = R.id.cad_consent_image_top_guideline;
            Guideline imageTopGuideline = ViewBindings.findChildViewById(rootView, R.id.cad_consent_image_top_guideline);
            if (imageTopGuideline == null) {
                break missingId;
            }

            // The cast comes after six successful lookups, so a root of another type surfaces as
            // ClassCastException only when those six views are present.
            ScrollView root = (ScrollView) rootView;

            id = R.id.cad_consent_main_image;
            ImageView mainImage = ViewBindings.findChildViewById(rootView, R.id.cad_consent_main_image);
            if (mainImage == null) {
                break missingId;
            }

            id = R.id.cad_consent_read_more_button;
            OakLink readMoreButton = ViewBindings.findChildViewById(rootView, R.id.cad_consent_read_more_button);
            if (readMoreButton == null) {
                break missingId;
            }

            id = R.id.cad_consent_text;
            OakCopyText consentText = ViewBindings.findChildViewById(rootView, R.id.cad_consent_text);
            if (consentText == null) {
                break missingId;
            }

            id = R.id.cad_consent_title_text;
            // The title must be present for bind to succeed, yet no field of the binding holds it.
            OakPageTitle titleText = ViewBindings.findChildViewById(rootView, R.id.cad_consent_title_text);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.cad_consent_view_container;
            ConstraintLayout viewContainer = ViewBindings.findChildViewById(rootView, R.id.cad_consent_view_container);
            if (viewContainer == null) {
                break missingId;
            }

            id = R.id.loading_indicator;
            FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loading_indicator);
            if (loadingIndicator == null) {
                break missingId;
            }

            return new FragmentCadConsentBinding(root, approveButton, descriptionText, disapproveButton,
                    mainImage, readMoreButton, consentText, loadingIndicator);
        }
        // Reached only through break missingId; getResourceName turns the integer ID into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
