/*
 * Refreshes one section of an ActiveOrdersAdapter each time it is invoked, and the int type chosen
 * at construction picks which section. Types 0 and 1 fill the securities and triggers sections
 * from the current values of the adapter's OrderListLogic LiveData. Types 2 and 3 fill the issues
 * and funds sections from the data held in the adapter's RequestCache. Each of these four passes a
 * header string and a column list to updateSection and then calls onSectionUpdated. Any other type
 * builds the past-orders section from a RepoResult of holding details.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters;

import androidx.lifecycle.LiveData;

import com.xwray.groupie.Section;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.network.repository.RepoResult;
import se.belleto.calritix.feature.investmentAccount.model.OrderListLogic;
import se.belleto.calritix.feature.investmentAccount.model.RequestCache;
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetails;
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetailsKt;
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.FundActiveOrderResponse;
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.PortfolioHoldingDetailsResponse;
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.SecurityIssuesResponse;
import se.belleto.calritix.feature.investmentAccount.util.GroupieExtensionsKt;
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData;
import se.belleto.calritix.lib.asyncviewmodel.model.RepoResultExtensionsKt;
import se.belleto.calritix.ui.listitems.OakSpaceItem;
import se.belleto.calritix.ui.listitems.OakSpacingSize;
import se.belleto.calritix.ui.listitems.table.ColumnConfig;
import se.belleto.calritix.ui.utils.OakText;

public final class ActiveOrdersSectionUpdater implements Function1 {
    /** Selects which section of the adapter this callback updates. */
    public final int type;
    /**
     * Shared target of every type: its sections are updated, and its orderListLogic and
     * requestCache are the sources the section rows are read from.
     */
    public final ActiveOrdersAdapter adapter;

    /**
     * One instance serves one section, so a caller creates a separate updater per type against the
     * same adapter.
     */
    public ActiveOrdersSectionUpdater(ActiveOrdersAdapter activeOrdersAdapter, int type) {
        this.type = type;
        this.adapter = activeOrdersAdapter;
    }

    /**
     * Always returns Unit.INSTANCE. The argument is cast to List for types 0 and 1 and to
     * RepoResult for the rest, so an argument of another type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        List list;
        PortfolioHoldingDetails portfolioHoldingDetails;
        LiveData liveData;
        LiveData liveData2;
        AsyncRequestLiveData asyncRequestLiveData3;
        AsyncRequestLiveData asyncRequestLiveData4;
        SecurityIssuesResponse securityIssuesResponse;
        FundActiveOrderResponse fundActiveOrderResponse;
        PortfolioHoldingDetailsResponse portfolioHoldingDetailsResponse;
        switch (this.type) {
            case 0:
                List list2 = (List) obj;
                ActiveOrdersAdapter activeOrdersAdapter = this.adapter;
                Section section = activeOrdersAdapter.securitiesSection;
                OrderListLogic orderListLogic = activeOrdersAdapter.orderListLogic;
                // Either a missing OrderListLogic or a missing securityOrders LiveData yields a
                // null list, and the section is still updated with that null rather than skipped.
                if (orderListLogic == null || (liveData2 = orderListLogic.securityOrders) == null) {
                    list = null;
                } else {
                    list = (List) liveData2.getValue();
                }
                // The securities table gets four headers: change today percent, latest, quantity
                // and order rate. Every column uses the same alignment value 8388613 and the same
                // trailing 54.
                activeOrdersAdapter.updateSection(section, list, R.string.sni_generic_label_securities, CollectionsKt.listOf(new ColumnConfig[]{new ColumnConfig(new OakText(R.string.sni_generic_label_change_today_percent), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.sni_generic_label_latest), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.sni_generic_label_quantity), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.sni_generic_label_order_rate), 0, null, 8388613, null, null, 54)}));
                // Called after each of the four table updates, so the adapter can react once the
                // section's content is in place.
                activeOrdersAdapter.onSectionUpdated();
                break;
            case 1:
                List list3 = (List) obj;
                ActiveOrdersAdapter activeOrdersAdapter2 = this.adapter;
                Section section2 = activeOrdersAdapter2.triggersSection;
                OrderListLogic orderListLogic2 = activeOrdersAdapter2.orderListLogic;
                // Same null handling as the securities branch, but reading triggerOrders.
                if (orderListLogic2 == null || (liveData = orderListLogic2.triggerOrders) == null) {
                    list = null;
                } else {
                    list = (List) liveData.getValue();
                }
                // The trigger table's headers are trigger price, latest, quantity and the
                // condition label, in that order.
                activeOrdersAdapter2.updateSection(section2, list, R.string.sni_order_status_section_header_triggers, CollectionsKt.listOf(new ColumnConfig[]{new ColumnConfig(new OakText(R.string.sni_generic_label_trigger_price), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.sni_generic_label_latest), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.sni_generic_label_quantity), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.trading_input_tsl_condition), 0, null, 8388613, null, null, 54)}));
                activeOrdersAdapter2.onSectionUpdated();
                break;
            case 2:
                RepoResult repoResult = (RepoResult) obj;
                ActiveOrdersAdapter activeOrdersAdapter3 = this.adapter;
                RequestCache requestCache = activeOrdersAdapter3.requestCache;
                // Three links can be null: the cache, its securityIssues request, or that
                // request's data. Any one of them gives a null list.
                if (requestCache == null || (asyncRequestLiveData4 = requestCache.securityIssues) == null || (securityIssuesResponse = (SecurityIssuesResponse) asyncRequestLiveData4.getData()) == null) {
                    list = null;
                } else {
                    list = securityIssuesResponse.getNewIssues();
                }
                // The issues table has three columns: price, requested quantity and preliminary
                // amount.
                List columns = CollectionsKt.listOf(new ColumnConfig[]{new ColumnConfig(new OakText(R.string.investment_account_order_issue_title_price), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.investment_account_order_issue_title_requested_quantity), 0, null, 8388613, null, null, 54), new ColumnConfig(new OakText(R.string.investment_account_order_preliminary_amount), 0, null, 8388613, null, null, 54)});
                activeOrdersAdapter3.updateSection(activeOrdersAdapter3.issuesSection, list, R.string.sni_order_status_section_header_issues, columns);
                activeOrdersAdapter3.onSectionUpdated();
                break;
            case 3:
                RepoResult repoResult2 = (RepoResult) obj;
                ActiveOrdersAdapter activeOrdersAdapter4 = this.adapter;
                RequestCache requestCache2 = activeOrdersAdapter4.requestCache;
                // Follows the same three-step null chain as issues, but through fundActiveOrders
                // and getTradeFundOrders.
                if (requestCache2 == null || (asyncRequestLiveData3 = requestCache2.fundActiveOrders) == null || (fundActiveOrderResponse = (FundActiveOrderResponse) asyncRequestLiveData3.getData()) == null) {
                    list = null;
                } else {
                    list = fundActiveOrderResponse.getTradeFundOrders();
                }
                // The date and event columns use alignment value 8388611, while the
                // amount-or-shares column keeps 8388613 like every other section's columns.
                List columns2 = CollectionsKt.listOf(new ColumnConfig[]{new ColumnConfig(new OakText(R.string.generic_date), 0, null, 8388611, null, null, 54), new ColumnConfig(new OakText(R.string.investment_account_order_event), 0, null, 8388611, null, null, 54), new ColumnConfig(new OakText(R.string.investment_account_fund_order_amount_or_shares), 0, null, 8388613, null, null, 54)});
                activeOrdersAdapter4.updateSection(activeOrdersAdapter4.fundsSection, list, R.string.sni_generic_label_funds, columns2);
                activeOrdersAdapter4.onSectionUpdated();
                break;
            // Reached for every type other than 0 to 3; for example, type 4 lands here.
            default:
                RepoResult repoResult3 = (RepoResult) obj;
                // A null RepoResult, or one whose getDataOrNull gives null, leaves the holding
                // details null.
                if (repoResult3 == null || (portfolioHoldingDetailsResponse = (PortfolioHoldingDetailsResponse) RepoResultExtensionsKt.getDataOrNull(repoResult3)) == null) {
                    portfolioHoldingDetails = null;
                } else {
                    portfolioHoldingDetails = portfolioHoldingDetailsResponse.getDetailedHolding();
                }
                // With no holding details, the past-orders section is left exactly as it was. This
                // differs from types 0 to 3, which still update with a null list.
                if (portfolioHoldingDetails != null) {
                    ActiveOrdersAdapter activeOrdersAdapter5 = this.adapter;
                    Section section3 = activeOrdersAdapter5.pastOrdersSection;
                    List builder = CollectionsKt.createListBuilder();
                    // A double-size spacer always heads the list, so a holding that can contain
                    // neither securities nor funds produces a section holding only this spacer.
                    builder.add(new OakSpaceItem(OakSpacingSize.DOUBLE, 0L, 2));
                    // Each link depends on its own independent check, so a holding can show the
                    // securities link, the funds link, both, or neither.
                    if (PortfolioHoldingDetailsKt.canContainSecurities(portfolioHoldingDetails)) {
                        // ActiveOrdersPastAction type 0 is bound to the securities link and type 1
                        // to the funds link.
                        GroupieExtensionsKt.addLinkItem(builder, R.string.investment_account_order_past_securities, new ActiveOrdersPastAction(activeOrdersAdapter5, 0));
                    }
                    if (PortfolioHoldingDetailsKt.canContainFunds(portfolioHoldingDetails)) {
                        GroupieExtensionsKt.addLinkItem(builder, R.string.investment_account_order_past_funds, new ActiveOrdersPastAction(activeOrdersAdapter5, 1));
                    }
                    // Replaces the section's items with the built list in one call, passing true
                    // as the second argument.
                    section3.update(CollectionsKt.build(builder), true);
                }
                // This branch returns directly and never calls onSectionUpdated, unlike the four
                // table branches.
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
