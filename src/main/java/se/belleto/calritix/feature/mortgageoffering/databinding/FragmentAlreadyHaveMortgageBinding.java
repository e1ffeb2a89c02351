/*
 * Binds the already-have-a-mortgage layout. bind looks up each required child of the given root by
 * id and, once all five are found, wraps them with the root in one holder that the fragment reads
 * its views from. The root must be a LinearLayout, because it is cast without a check. A failed
 * lookup ends construction at once and is reported by the resource name of the missing id, so a
 * layout change that drops or renames one of these ids fails on the first bind instead of on later
 * use.
 */
package se.belleto.calritix.feature.mortgageoffering.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.ui.button.OakLink;

/** View binding of fragment_already_have_mortgage. */
public final class FragmentAlreadyHaveMortgageBinding implements ViewBinding {
    /**
     * The layout's root view, returned by getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button readMoreAndApplyButton;

    @NonNull
    public final ListenableScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final OakLink useMortgageOfferLink;

    @NonNull
    public final TextView useToIncreaseMortgageText;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private FragmentAlreadyHaveMortgageBinding(@NonNull LinearLayout rootView,
            @NonNull Button readMoreAndApplyButton, @NonNull ListenableScrollView scrollView,
            @NonNull Toolbar toolbar, @NonNull OakLink useMortgageOfferLink,
            @NonNull TextView useToIncreaseMortgageText) {
        this.rootView = rootView;
        this.readMoreAndApplyButton = readMoreAndApplyButton;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.useMortgageOfferLink = useMortgageOfferLink;
        this.useToIncreaseMortgageText = useToIncreaseMortgageText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAlreadyHaveMortgageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // Labelled block: each null lookup breaks out of it to the error path below and skips the
        // constructor.
        missingId: {
            id = R.id.read_more_and_apply_button;
            Button readMoreAndApplyButton = ViewBindings.findChildViewById(rootView, id);
            if (readMoreAndApplyButton == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            ListenableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.use_mortgage_offer_link;
            OakLink useMortgageOfferLink = ViewBindings.findChildViewById(rootView, id);
            if (useMortgageOfferLink == null) {
                break missingId;
            }
            id = R.id.use_to_increase_mortgage_text;
            TextView useToIncreaseMortgageText = ViewBindings.findChildViewById(rootView, id);
            if (useToIncreaseMortgageText == null) {
                break missingId;
            }
            // Reached only when every lookup returned a view; the cast throws ClassCastException
            // if the root is not a LinearLayout.
            return new FragmentAlreadyHaveMortgageBinding((LinearLayout) rootView, readMoreAndApplyButton,
                    scrollView, toolbar, useMortgageOfferLink, useToIncreaseMortgageText);
        }
        // Turns the missing id into its full resource name, in the form package:id/name, for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
