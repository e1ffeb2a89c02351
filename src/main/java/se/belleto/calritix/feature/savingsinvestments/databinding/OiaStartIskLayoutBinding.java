/*
 * Binds the ISK card: a tax attention message, a radio group, a read-more link and an open-account
 * button, all under a LinearLayout root. inflate builds the layout and defers to bind, which
 * resolves the four children in that order. bind returns a binding only when all four are present.
 * Callers reach the views through its final public fields and the card itself through getRoot.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakAttentionMessage;
import se.belleto.calritix.ui.selection.OakRadioGroup;

import se.sparbankerna.calritix.R;

/** Binding of oia_start_isk_layout: the ISK card of the open investment account start page. */
public final class OiaStartIskLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final OakAttentionMessage iskTaxAttention;
    public final OakRadioGroup radioGroup;
    public final OakLink readMoreAboutIskLinkButton;
    public final OakButton openIskAccountButton;

    private OiaStartIskLayoutBinding(LinearLayout rootView, OakAttentionMessage iskTaxAttention, OakRadioGroup radioGroup, OakLink readMoreAboutIskLinkButton, OakButton openIskAccountButton) {
        this.rootView = rootView;
        this.iskTaxAttention = iskTaxAttention;
        this.radioGroup = radioGroup;
        this.readMoreAboutIskLinkButton = readMoreAboutIskLinkButton;
        this.openIskAccountButton = openIskAccountButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, so parent only shapes the layout params, then adds the root
     * itself when asked. This path needs a non-null parent when attachToParent is true.
     */
    public static OiaStartIskLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.oia_start_isk_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id, so a break reports the first view not found. For example,
     * with iskTaxAttention present and radioGroup missing, the message names radioGroup and the
     * last two views are never searched. A root that is not a LinearLayout fails at the cast.
     */
    public static OiaStartIskLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iskTaxAttention;
            OakAttentionMessage iskTaxAttention = ViewBindings.findChildViewById(rootView, id);
            if (iskTaxAttention == null) {
                break missingId;
            }
            id = R.id.radioGroup;
            OakRadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }
            id = R.id.readMoreAboutIskLinkButton;
            OakLink readMoreAboutIskLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (readMoreAboutIskLinkButton == null) {
                break missingId;
            }
            id = R.id.openIskAccountButton;
            OakButton openIskAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (openIskAccountButton == null) {
                break missingId;
            }
            return new OiaStartIskLayoutBinding((LinearLayout) rootView, iskTaxAttention, radioGroup, readMoreAboutIskLinkButton, openIskAccountButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
