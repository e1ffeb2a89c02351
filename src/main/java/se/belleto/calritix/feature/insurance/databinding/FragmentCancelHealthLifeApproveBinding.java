/*
 * Holds typed references to the views of the cancellation's approve layout, so a fragment reaches
 * them without doing its own lookups. A fragment calls inflate, or calls bind on a view it already
 * has; both end in bind. bind looks up each required view by id under the root and builds the
 * binding only when every one is found. The first view not found stops the lookup and raises an
 * exception naming that id, so a layout that lacks any of these ten views cannot be bound.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.ScrollView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakErrorMessage;

import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_cancel_health_life_approve}: the approve step of a health or life insurance's cancellation. */
public final class FragmentCancelHealthLifeApproveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final OakBanner errorBannerArea;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final OakBulletList bulletList;
    @NonNull
    public final AppCompatCheckBox checkbox;
    @NonNull
    public final OakErrorMessage checkBoxErrorMessage;
    @NonNull
    public final OakButton continueButton;
    @NonNull
    public final OakButton cancelButton;
    @NonNull
    public final OakLink helpLink;

    /**
     * The constructor is private, so a binding only comes from bind, which has already checked
     * that every reference is present; the fields are final and set once here.
     */
    private FragmentCancelHealthLifeApproveBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull OakBanner errorBannerArea, @NonNull RecyclerView recyclerView, @NonNull OakBulletList bulletList, @NonNull AppCompatCheckBox checkbox, @NonNull OakErrorMessage checkBoxErrorMessage, @NonNull OakButton continueButton, @NonNull OakButton cancelButton, @NonNull OakLink helpLink) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.errorBannerArea = errorBannerArea;
        this.recyclerView = recyclerView;
        this.bulletList = bulletList;
        this.checkbox = checkbox;
        this.checkBoxErrorMessage = checkBoxErrorMessage;
        this.continueButton = continueButton;
        this.cancelButton = cancelButton;
        this.helpLink = helpLink;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCancelHealthLifeApproveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching (false), so the returned view is the layout's own root rather
        // than the parent; it is added to the parent by hand only when asked, and then bound.
        View root = inflater.inflate(R.layout.fragment_cancel_health_life_approve, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCancelHealthLifeApproveBinding bind(@NonNull View rootView) {
        int id;
        // Each successful lookup falls through to the next one; a break leaves the block with id
        // still holding the id that failed, and the exception after the block reports it.
        missingId: {
            // The id is stored before each lookup for that reason: setting it after the lookup
            // would make the error name the wrong view.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.errorBannerArea;
            OakBanner errorBannerArea = ViewBindings.findChildViewById(rootView, id);
            if (errorBannerArea == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.bulletList;
            OakBulletList bulletList = ViewBindings.findChildViewById(rootView, id);
            if (bulletList == null) {
                break missingId;
            }
            id = R.id.checkbox;
            AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }
            id = R.id.checkBoxErrorMessage;
            OakErrorMessage checkBoxErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxErrorMessage == null) {
                break missingId;
            }
            id = R.id.continueButton;
            OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }
            id = R.id.cancelButton;
            OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.helpLink;
            OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
            if (helpLink == null) {
                break missingId;
            }
            // This is reached only once all ten lookups have returned a view; the cast relies on
            // the layout's root being a LinearLayout, and any other root type fails here with a
            // ClassCastException.
            return new FragmentCancelHealthLifeApproveBinding((LinearLayout) rootView, toolbar, scrollView, errorBannerArea, recyclerView, bulletList, checkbox, checkBoxErrorMessage, continueButton, cancelButton, helpLink);
        }
        // Turns the failing id into its resource name for the message, so an absent view is
        // reported by its name rather than a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
