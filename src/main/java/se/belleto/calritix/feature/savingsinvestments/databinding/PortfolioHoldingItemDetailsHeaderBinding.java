/*
 * Binds the views of a holding's detail header (a flag image, an icon, a name text and a
 * recommendation view) to typed fields, so callers need no lookups of their own. The static bind
 * method looks up each child by id in a fixed order and builds the binding only when every lookup
 * succeeds. Otherwise it throws, naming the first id it could not find. getRoot returns the root
 * layout that bind received.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.securities.legacy.RecommendationView;
import se.belleto.calritix.uicomponent.BelletoTextView;

public final class PortfolioHoldingItemDetailsHeaderBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView flagImage;
    public final ImageView fondguidenIcon;
    public final BelletoTextView nameText;
    public final RecommendationView recommendationView;

    public PortfolioHoldingItemDetailsHeaderBinding(ConstraintLayout rootView, ImageView flag_image, ImageView fondguiden_icon, BelletoTextView name_text, RecommendationView recommendation_view) {
        this.rootLayout = rootView;
        this.flagImage = flag_image;
        this.fondguidenIcon = fondguiden_icon;
        this.nameText = name_text;
        this.recommendationView = recommendation_view;
    }

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    public static PortfolioHoldingItemDetailsHeaderBinding bind(View rootView) {
        // id always holds the id of the lookup being attempted, so when a lookup returns null the
        // exception below names exactly that view. The header LinearLayout must be present, but
        // only its presence is checked and it is not kept in the binding.
        int id = R.ViewIds.portfolio_holding_item_details_header;
        LinearLayout portfolio_holding_item_details_header = (LinearLayout) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_header);
        if (portfolio_holding_item_details_header != null) {
            id = R.ViewIds.portfolio_holding_item_details_header_flag;
            ImageView flag_image = (ImageView) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_header_flag);
            if (flag_image != null) {
                id = R.ViewIds.portfolio_holding_item_details_header_fondguiden_icon;
                ImageView fondguiden_icon = (ImageView) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_header_fondguiden_icon);
                if (fondguiden_icon != null) {
                    id = R.ViewIds.portfolio_holding_item_details_header_name;
                    BelletoTextView name_text = (BelletoTextView) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_header_name);
                    if (name_text != null) {
                        id = R.ViewIds.portfolio_holding_item_details_header_recommendation;
                        RecommendationView recommendation_view = (RecommendationView) ViewBindings.findChildViewById(rootView, R.ViewIds.portfolio_holding_item_details_header_recommendation);
                        if (recommendation_view != null) {
                            // The root is cast to ConstraintLayout, so bind expects a root of that
                            // type; any other root type fails with a ClassCastException instead of
                            // the NullPointerException below.
                            return new PortfolioHoldingItemDetailsHeaderBinding((ConstraintLayout) rootView, flag_image, fondguiden_icon, name_text, recommendation_view);
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null. For example, if the name text is missing, id was
        // set to its id just before that lookup, so the message reports that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
