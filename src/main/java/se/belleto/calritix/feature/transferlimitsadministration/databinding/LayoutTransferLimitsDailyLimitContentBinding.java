/*
 * Binds the daily limit content layout, a LinearLayout root, to eight child views, grouping two of
 * them into AmountPicker and one into SaveButton. bind looks the ids up in a fixed order and
 * throws naming the first missing one; only when all eight are found does it build the wrappers
 * and the binding. Unlike the temporary limit content, the amount picker's two views are looked up
 * directly in this root rather than bound through a separate binding class. root and rootView
 * refer to one object.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.message.OakAttentionLarge;
import se.belleto.calritix.ui.summary.OakOverviewSummary;

/** The daily limit page's content: the limit now, the amount picker, the raise's message, save. */
public final class LayoutTransferLimitsDailyLimitContentBinding implements ViewBinding {

    /** The amount picker: a field that opens the more-amounts dialog. */
    public static final class AmountPicker {
        public final TextInputLayout textInputLayout;

        public final TextInputEditText textInputEditText;

        /**
         * Package-private, so bind is what pairs the field layout with its edit text.
         */
        AmountPicker(TextInputLayout textInputLayout, TextInputEditText textInputEditText) {
            this.textInputLayout = textInputLayout;
            this.textInputEditText = textInputEditText;
        }
    }

    /** The save button's area. */
    public static final class SaveButton {
        /**
         * The button is the wrapper's only member; callers reach it as saveButton.saveButton.
         */
        public final OakButton saveButton;

        SaveButton(OakButton saveButton) {
            this.saveButton = saveButton;
        }
    }

    public final LinearLayout rootView;

    public final LinearLayout root;

    public final OakBanner errorBanner;

    public final OakOverviewSummary overviewSummary;

    public final AmountPicker amountPicker;

    public final OakInformationArea informationArea;

    public final OakAttentionLarge attentionMessage;

    public final OakLink helpLink;

    public final SaveButton saveButton;

    private LayoutTransferLimitsDailyLimitContentBinding(LinearLayout rootView, OakBanner errorBanner,
            OakOverviewSummary overviewSummary, AmountPicker amountPicker, OakInformationArea informationArea,
            OakAttentionLarge attentionMessage, OakLink helpLink, SaveButton saveButton) {
        this.rootView = rootView;
        // Aliases rootView so callers can use either name.
        this.root = rootView;
        this.errorBanner = errorBanner;
        this.overviewSummary = overviewSummary;
        this.amountPicker = amountPicker;
        this.informationArea = informationArea;
        this.attentionMessage = attentionMessage;
        this.helpLink = helpLink;
        this.saveButton = saveButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutTransferLimitsDailyLimitContentBinding bind(View view) {
        int id;
        // Labelled block: every null check breaks out with id still set to the view just tried,
        // and only the final return leaves it normally. For example, if informationArea and
        // help_link were both absent, the lookups stop at informationArea, the fifth one, and the
        // message names it; help_link is never checked.
        missingId: {
            id = R.id.errorBanner;
            OakBanner errorBanner = ViewBindings.findChildViewById(view, id);
            if (errorBanner == null) {
                break missingId;
            }
            id = R.id.overview_summary;
            OakOverviewSummary overviewSummary = ViewBindings.findChildViewById(view, id);
            if (overviewSummary == null) {
                break missingId;
            }
            id = R.id.textInputLayout;
            // Both parts of the picker are looked up from the same root by their own ids, so bind
            // does not require the edit text to sit inside this TextInputLayout.
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(view, id);
            if (textInputLayout == null) {
                break missingId;
            }
            id = R.id.textInputEditText;
            TextInputEditText textInputEditText = ViewBindings.findChildViewById(view, id);
            if (textInputEditText == null) {
                break missingId;
            }
            id = R.id.informationArea;
            OakInformationArea informationArea = ViewBindings.findChildViewById(view, id);
            if (informationArea == null) {
                break missingId;
            }
            id = R.id.attentionMessage;
            OakAttentionLarge attentionMessage = ViewBindings.findChildViewById(view, id);
            if (attentionMessage == null) {
                break missingId;
            }
            id = R.id.help_link;
            OakLink helpLink = ViewBindings.findChildViewById(view, id);
            if (helpLink == null) {
                break missingId;
            }
            id = R.id.saveButton;
            OakButton saveButton = ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }
            // The wrappers are created only here, after all eight lookups succeeded; the cast
            // throws ClassCastException if the root is not a LinearLayout.
            return new LayoutTransferLimitsDailyLimitContentBinding((LinearLayout) view, errorBanner,
                    overviewSummary, new AmountPicker(textInputLayout, textInputEditText), informationArea,
                    attentionMessage, helpLink, new SaveButton(saveButton));
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
