/*
 * Builds the cost-and-charges rows from FundAllocationEditCostAndChargesAdapterItem values made
 * through its Builder. Each item's viewType picks a plain text row, a carousel of cumulative cost
 * effects, or a link button with an optional help area. The carousel row turns each
 * CumulativeEffect of the item's CostAndCharges into one page and titles the pages by their
 * percent through a titleAdapter. Link clicks are handled by
 * FundAllocationEditCostAndChargesAdapter$2, built from this adapter and the row's item.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.ResourcesUtil;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.components.CostAndChargesCumulativeEffectCarousel;
import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CostAndCharges;
import se.belleto.calritix.feature.savingsinvestments.tde.model.funds.CumulativeEffect;
import se.belleto.calritix.list.adapter.SimpleAdapter;
import se.belleto.calritix.uicomponent.BelletoHelpAreaHost;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class FundAllocationEditCostAndChargesAdapter extends SimpleAdapter<FundAllocationEditCostAndChargesAdapter.FundAllocationEditCostAndChargesAdapterItem> {
    /**
     * The constructor leaves this null; it is a public field for assignment after construction.
     */
    public FundAllocationEditFragment fragment;

    public FundAllocationEditCostAndChargesAdapter(List items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundAllocationEditCostAndChargesAdapterItem item = (FundAllocationEditCostAndChargesAdapterItem) getItem(position);

        switch (item.viewType) {
            case FundAllocationEditCostAndChargesAdapterItem.TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_TEXT: {
                if (convertView == null) {
                    convertView = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.list_item_single_text, parent, false);
                }
                // The cast requires the root of list_item_single_text to be a BelletoTextView.
                BelletoTextView textView = (BelletoTextView)convertView;
                // Typography, color and padding are reapplied on every bind, so a reused view ends
                // up with the same styling as a new one.
                textView.setTypography(R.style.OakT3);
                textView.setTextColor(ResourcesUtil.getColor(R.color.oak_alias_text_high));
                textView.setText(item.label);
                textView.setPadding(0, 0, 0, 0);
                break;
            }
            case FundAllocationEditCostAndChargesAdapterItem.TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_CUMULATIVE_EFFECTS: {
                convertView = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.sni_buy_sell_cost_and_charges_cumulative_effect, parent, false);
                CostAndCharges data = item.costAndCharges;
                if (data != null) {
                    ArrayList<CumulativeEffect> cumulativeEffects = data.getCumulativeEffects();
                    // With no CostAndCharges or an empty list, the row stays as inflated, and no
                    // pages, title or description are set.
                    if (cumulativeEffects.size() > 0) {
                        CostAndChargesCumulativeEffectCarousel carousel = convertView.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulative_effect_carousel);
                        // Maps a page index to its title, which is that effect's percent put into
                        // generic_percent_format; the same mapping supplies the first title below.
                        carousel.titleAdapter = new CostAndChargesCumulativeEffectCarousel.Adapter() {
                            @Override
                            public String getTitleAt(int pos) {
                                return parent.getContext().getString(R.string.generic_percent_format, cumulativeEffects.get(pos).getPercent());
                            }
                        };
                        // Pages are added on every bind, so this row is inflated fresh each time
                        // instead of reusing a view that already holds pages.
                        for (int i = 0; i < cumulativeEffects.size(); i++) {
                            View view = View.inflate(carousel.getContext(), R.layout.sni_buy_sell_cost_and_charges_cumulative_effect_page, null);
                            String beforeFee = cumulativeEffects.get(i).getBeforeFee();
                            BelletoTextView beforeFeeTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_before_fee);
                            beforeFeeTextView.setText(beforeFee);
                            String afterFee = cumulativeEffects.get(i).getAfterFee();
                            BelletoTextView afterFeeTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_after_fee);
                            afterFeeTextView.setText(afterFee);
                            String totalFee = cumulativeEffects.get(i).getTotalFee();
                            BelletoTextView totalFeeTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_total_fee);
                            totalFeeTextView.setText(totalFee);
                            // Fee and commission percentages are each wrapped in
                            // generic_value_in_parentheses before display.
                            String totalFeePercent = carousel.getContext().getString(R.string.generic_value_in_parentheses, cumulativeEffects.get(i).getTotalFeePercent());
                            BelletoTextView totalFeePercentTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_total_fee_percent);
                            totalFeePercentTextView.setText(totalFeePercent);
                            String commision = cumulativeEffects.get(i).getCommission();
                            BelletoTextView commisionTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_commission);
                            commisionTextView.setText(commision);
                            String commisionPercent = carousel.getContext().getString(R.string.generic_value_in_parentheses, cumulativeEffects.get(i).getCommissionPercent());
                            BelletoTextView commisionPercentTextView = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_commision_percent);
                            commisionPercentTextView.setText(commisionPercent);
                            View commissionContainer = view.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulutaive_effect_page_commision_container);
                            // The commission block shows only when the commission value is not
                            // null; its percent text is formatted either way.
                            commissionContainer.setVisibility(commision != null ? View.VISIBLE : View.GONE);

                            carousel.addView(view);
                        }
                        // Titled from the page the carousel currently reports, so the title and
                        // the shown page agree from the start.
                        carousel.setTitle(carousel.titleAdapter.getTitleAt(carousel.getCurrentViewIndex()));
                        carousel.setTopPadding(0);
                        BelletoTextView description = convertView.findViewById(R.id.sni_buy_sell_cost_and_charges_cumulative_effect_description);
                        description.setText(item.costAndCharges.getCumulativeEffectDescription());
                    }
                }
                break;
            }
            case FundAllocationEditCostAndChargesAdapterItem.TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_LINKS: {
                if (convertView == null) {
                    convertView = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.list_item_link_button_with_help_focused_mode, parent, false);
                }
                BelletoHelpAreaHost button_help = convertView.findViewById(R.id.list_item_link_button_with_help_focused_mode_help_area_host);
                // helpText only decides whether the help button shows; the help area always gets
                // the fixed fact-sheet help string, not helpText itself.
                if(item.helpText != null) {
                    button_help.setHelpAreaText(R.string.sni_fund_buy_sell_fact_sheet_help);
                    button_help.findViewById(R.id.belleto_help_button).setVisibility(View.VISIBLE);
                } else
                    button_help.findViewById(R.id.belleto_help_button).setVisibility(View.GONE);
                // The cast requires the help area's parent to use LinearLayout params. The side
                // margins are zeroed on every bind, while the top margin is set to 0 only when
                // showTopMargin is true and is otherwise left as it was.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)button_help.getLayoutParams();
                p.leftMargin = 0;
                p.rightMargin = 0;
                if(item.showTopMargin) {
                    p.topMargin = 0;
                }
                button_help.setLayoutParams(p);

                BelletoLinkButton button_link = convertView.findViewById(R.id.list_item_link_button_with_help_focused_mode_button);
                button_link.setText(item.label);
                InstrumentationCallbacks.q(button_link, new FundAllocationEditCostAndChargesAdapter$2(this, item));

                break;

            }
        }

        return convertView;
    }

    public interface LoadPdfListener {
    }

    /**
     * Plain row data. Which fields getView reads depends on viewType: label for text and link
     * rows, costAndCharges for the carousel, and helpText and showTopMargin for link rows.
     */
    public static class FundAllocationEditCostAndChargesAdapterItem {
        /**
         * The three viewType values switched on in getView; they are package-private, so only code
         * in this package can name them.
         */
        static final int TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_TEXT = 0;
        static final int TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_CUMULATIVE_EFFECTS = 1;
        static final int TYPE_FUND_BUY_CHARGES_COST_AND_CHARGES_LINKS = 2;

        public int viewType;
        public String label;
        public CostAndCharges costAndCharges;
        public Link link;
        public String helpText;
        public boolean showTopMargin;

        public static class Builder {
            public final FundAllocationEditCostAndChargesAdapterItem item;

            /**
             * Creates the item with its view type; other fields are set on item directly.
             */
            public Builder(int viewType) {
                item = new FundAllocationEditCostAndChargesAdapterItem();
                item.viewType = viewType;
            }
        }
    }
}
