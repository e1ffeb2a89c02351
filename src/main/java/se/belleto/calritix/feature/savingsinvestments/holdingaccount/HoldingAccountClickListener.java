/*
 * Handles taps on a row of the holding-account detail list and turns the row's type code into one
 * navigation action. It reads the tapped item from the adapter at the holder's current position
 * and dispatches on its type: 0 order status, 1 holding details, 2 fund allocation, 3 buy, 4 sell,
 * 5 collateral requirements, 6 documents, 7 insurance information, 8 info sheet PDF, 9 monthly
 * savings. The work is delegated to the HoldingAccountFragment references held by the adapter, or
 * to that fragment's activity cast to PortfolioHoldingListener. Every type except 0 and 1 first
 * checks that the details, links, context or activity it needs are present, and otherwise does
 * nothing.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession;
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.RegularSavingsActivity;
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems.PortfolioHoldingLabelValueDetailListItem;
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.viewholder.PortfolioHoldingLabelValueDetailViewHolder;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OverAndUnderValue;
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails;
import se.belleto.calritix.feature.savingsinvestments.tde.service.RecurringTransferResponse;
import se.belleto.calritix.general.model.Operation;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.savingsinvestments.tde.model.Custody;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.settings.InformationAreaFragment;

/**
 * One instance is created per view holder and list item; all three references are fixed at
 * construction.
 */
public final class HoldingAccountClickListener implements View.OnClickListener {
    public final HoldingAccountAdapter adapter;
    public final PortfolioHoldingLabelValueDetailViewHolder viewHolder;
    public final PortfolioHoldingLabelValueDetailListItem listItem;

    public HoldingAccountClickListener(HoldingAccountAdapter adapter, PortfolioHoldingLabelValueDetailViewHolder viewHolder, PortfolioHoldingLabelValueDetailListItem listItem) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.listItem = listItem;
    }

    @Override
    public final void onClick(View view) {
        int position = viewHolder.getItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            // Item has no adapter position, ignore the click
            return;
        }

        // A type-0 (order status) row reacts only when the adapter has order-status links; rows of
        // any other type always proceed. The type used for dispatch is then re-read from the
        // adapter item at the current position, not from listItem, so the action follows whatever
        // item now sits at that position.
        if (listItem.type != 0 || adapter.hasOrderStatusLinks()) {
            PortfolioHoldingLabelValueDetailListItem detailItem = (PortfolioHoldingLabelValueDetailListItem) adapter.getItem(position);
            int itemType = detailItem.type;
            HoldingAccountFragment accountListener = adapter.accountListener;
            HoldingAccountFragment detailListener = adapter.detailListener;

            switch (itemType) {
                case 0:
                    accountListener.showOrderStatus(null);
                    break;
                case 1:
                    accountListener.openHoldingDetails(true);
                    break;
                case 2:
                    // Nothing happens for this row until the holding details have loaded.
                    if (accountListener.isDetailsLoaded()) {
                        // Show a message when no fund allocation action is available
                        if (AppConfigStore.getInstance().isFundAllocationRestricted()) {
                            final PortfolioHoldingDetails details = accountListener.getPortfolioHoldingDetails();
                            // When config restricts fund allocation and the details are missing,
                            // or offer neither a buy allocation nor a BUY_ALLOCATION link, an
                            // information page is shown instead of the picker. An instance already
                            // registered under the tag is reused; otherwise a new one is created
                            // with the title and message.
                            if ((details == null) || (!details.canBuyAllocation() && (details.getLink(Operation.Type.BUY_ALLOCATION) == null))) {
                                InformationAreaFragment fragment = (InformationAreaFragment) accountListener.findFragmentByTag("se.belleto.calritix.settings.InformationAreaFragment");

                                if (fragment == null) {
                                    fragment = new InformationAreaFragment();
                                    fragment.putArguments(R.string.sni_portfolio_holding_fund_allocation, R.string.sni_portfolio_holding_fund_allocation_not_allowed, accountListener.informationAreaConfig);
                                }

                                accountListener.showFragment(fragment);
                                // This break leaves the switch, skipping the picker below.
                                break;
                            }
                        }

                        final PortfolioHoldingDetails details = accountListener.getPortfolioHoldingDetails();
                        if (details != null) {
                            // Picker options are "buy" when canBuyAllocation is true and "edit"
                            // when a BUY_ALLOCATION link exists. With both present there are two
                            // entries, and buy comes first.
                            final ArrayList<Integer> actionsIdList = new ArrayList<>();

                            if (details.canBuyAllocation()) {
                                actionsIdList.add(R.string.sni_portfolio_holding_fund_allocation_buy);
                            }

                            if (details.getLink(Operation.Type.BUY_ALLOCATION) != null) {
                                actionsIdList.add(R.string.sni_portfolio_holding_fund_allocation_edit);
                            }

                            // Entries are resolved on demand from the captured id list. A
                            // selection maps the chosen string id back to the matching request on
                            // accountListener.
                            final PickerDialogFragment.PickerItems items = new PickerDialogFragment.PickerItems() {
                                @Override
                                public int getItemCount() {
                                    return actionsIdList.size();
                                }

                                @Override
                                public String getItemText(int index) {
                                    return accountListener.getString(actionsIdList.get(index));
                                }

                                @Override
                                public void onItemSelected(int index) {
                                    int selectedId = actionsIdList.get(index);

                                    if (selectedId == R.string.sni_portfolio_holding_fund_allocation_buy) {
                                        // ...for setting the fund buy allocation
                                        accountListener.requestBuyAllocation();
                                    }
                                    else if (selectedId == R.string.sni_portfolio_holding_fund_allocation_edit) {
                                        // ...for editing the fund allocation
                                        accountListener.requestAllocation();
                                    }
                                }
                            };
                            accountListener.showFragment(PickerDialogFragment.newInstance(items, accountListener, R.string.sni_portfolio_holding_fund_allocation, 300));
                        }
                    }
                    break;
                case 3:
                    // Buy and sell are forwarded to the hosting activity together with the holding
                    // type. getActivity can return null when the fragment is detached, which is
                    // why the result is checked.
                    final HoldingAccountFragment.PortfolioHoldingListener buyFundListener = (HoldingAccountFragment.PortfolioHoldingListener) detailListener.getActivity();
                    if (buyFundListener != null) {
                        buyFundListener.onBuyFund(detailListener.getPortfolioHoldingType());
                    }
                    break;
                case 4:
                    final HoldingAccountFragment.PortfolioHoldingListener sellFundListener = (HoldingAccountFragment.PortfolioHoldingListener) detailListener.getActivity();
                    if (sellFundListener != null) {
                        sellFundListener.onSellFund(detailListener.getPortfolioHoldingType());
                    }
                    break;
                case 5:
                    final HoldingAccountFragment.PortfolioHoldingListener collateralRequirementsListener = (HoldingAccountFragment.PortfolioHoldingListener) detailListener.getActivity();
                    if (collateralRequirementsListener != null) {
                        Custody custody = SavingsInvestmentsSession.custody;
                        // Requires both the session-wide custody, which supplies the number, and
                        // the fragment's holdingOverview, which supplies the last-updated text.
                        // The name and OverAndUnderValue come from the details and may be passed
                        // on as null; the collateral screen then shows no rows.
                        if ((custody != null) && (detailListener.holdingOverview != null)) {
                            final PortfolioHoldingDetails details = detailListener.getPortfolioHoldingDetails();
                            String custodyName = (details != null) ? details.getName() : null;

                            final PortfolioHoldingDetails valueDetails = detailListener.getPortfolioHoldingDetails();
                            OverAndUnderValue overAndUnderValue = (valueDetails != null) ? valueDetails.getOverAndUnderValue() : null;

                            collateralRequirementsListener.onShowCollateralRequirements(custodyName, custody.getCustodyNumber(), detailListener.holdingOverview.getLastUpdated(), overAndUnderValue);
                        }
                    }
                    break;
                case 6:
                    final HoldingAccountFragment.PortfolioHoldingListener docsListener = (HoldingAccountFragment.PortfolioHoldingListener) detailListener.getActivity();
                    if (docsListener != null) {
                        final Link docsLink = detailListener.getOperationLink(Operation.Type.DOCUMENTS);
                        final PortfolioHoldingDetails details = detailListener.getPortfolioHoldingDetails();
                        // Documents open only when a DOCUMENTS operation link exists, the details
                        // have loaded and the details object is non-null.
                        if (docsLink != null && detailListener.isDetailsLoaded() && details != null) {
                            docsListener.onShowDocuments(details, docsLink);
                        }
                    }
                    break;
                case 7:
                    final PortfolioHoldingDetails insuranceDetails = detailListener.getPortfolioHoldingDetails();
                    final Link insuranceInfoLink = detailListener.getOperationLink(Operation.Type.AGREEMENT_INFORMATION);
                    final HoldingAccountFragment.PortfolioHoldingListener insuranceInfoListener = (HoldingAccountFragment.PortfolioHoldingListener) detailListener.getActivity();
                    // The number shown is the fully formatted number, followed by a space and the
                    // security type when that is non-empty. For example, number "123-4" with type
                    // "K" gives "123-4 K". Nothing happens without the AGREEMENT_INFORMATION link,
                    // the activity or the number.
                    String exchangeId = (insuranceDetails != null) ? insuranceDetails.getFullyFormattedNumber() : null;
                    if (insuranceInfoLink != null && insuranceInfoListener != null && exchangeId != null) {
                        StringBuilder numberBuilder = new StringBuilder(exchangeId);

                        String securityType = insuranceDetails.getSecurityType();
                        if (!TextUtils.isEmpty(securityType)) {
                            numberBuilder.append(" ");
                            numberBuilder.append(securityType);
                        }

                        insuranceInfoListener.onShowInsuranceInformation(insuranceInfoLink,
                                insuranceDetails.getName(), numberBuilder.toString(), detailListener.getPortfolioHoldingType());
                    }
                    break;
                case 8:
                    FragmentActivity activity = detailListener.getActivity();
                    PortfolioHoldingDetails pdfDetails = detailListener.getPortfolioHoldingDetails();
                    final String pdfUrl = (pdfDetails != null) ? pdfDetails.getInfoSheetUrl() : null;
                    if (pdfUrl != null && activity != null) {
                        // A URL starting with "http:" is rewritten to start with "https:" before
                        // opening. URLs with any other prefix are opened unchanged, and nothing
                        // opens without both the URL and an activity.
                        String fixedUrl = pdfUrl;
                        if (fixedUrl.startsWith("http:")) {
                            fixedUrl = fixedUrl.replaceFirst("http:", "https:");
                        }
                        new PdfUtil(fixedUrl).open(detailListener, activity, null);
                    }
                    break;
                case 9:

                    // Monthly savings uses the adapter's linksListener rather than detailListener.
                    HoldingAccountFragment mListener = adapter.linksListener;

                    PortfolioHoldingType accountType = mListener.getPortfolioHoldingType();

                    // The MonthlySavingsNavigation screen is used only when monthly savings is
                    // enabled in config, the PortfolioMonthlySavingBaseInfo link is known, and the
                    // holding is a fund account or ISK. In every other case the
                    // RegularSavingsActivity path below is taken.
                    if (AppConfigStore.getInstance().isMonthlySavingsEnabled()
                            && TdeLinkProvider.INSTANCE.hasLink("PortfolioMonthlySavingBaseInfo")
                            && (accountType == PortfolioHoldingType.FUNDACCOUNT
                                || accountType == PortfolioHoldingType.ISK)) {
                        Context context = mListener.getContext();

                        if (context != null) {
                            Intent i = MonthlySavingsNavigation.createIntent(context, false);
                            // Both paths start their activity for a result with request code 14.
                            mListener.startActivityForResult(i, 14);
                        }

                    }  else {
                        final PortfolioHoldingDetails monthlySavingsDetails = mListener.getPortfolioHoldingDetails();
                        // This path requires loaded details and a REGULARYSAVING operation link.
                        // The allocation link prefers VIEW_ALLOCATION, falls back to
                        // BUY_ALLOCATION, and can still end up null.
                        if (monthlySavingsDetails != null && mListener.isDetailsLoaded()) {
                            final Link monthlySavingsLink = mListener.getOperationLink(Operation.Type.REGULARYSAVING);
                            Link monthlySavingsSetOkLink = monthlySavingsDetails.getLink(Operation.Type.VIEW_ALLOCATION);
                            if (monthlySavingsSetOkLink == null) {
                                monthlySavingsSetOkLink = monthlySavingsDetails.getLink(Operation.Type.BUY_ALLOCATION);
                            }
                            final Operation buyFundOperation = monthlySavingsDetails.getOperation(Operation.Type.BUY_FUND_BUYALLOCATION);
                            // Cached recurring transfers are passed on only while they are not
                            // marked outdated; otherwise the extra carries null.
                            final RecurringTransferResponse existingMonthlySavings = mListener.recurringTransfersOutdated ? null : mListener.recurringTransfers;
                            if (monthlySavingsLink != null) {
                                final Intent intent = new Intent(mListener.getActivity(), RegularSavingsActivity.class);
                                intent.putExtra(RegularSavingsActivity.EXTRA_REGULAR_SAVING_LINK, monthlySavingsLink);
                                intent.putExtra(RegularSavingsActivity.EXTRA_ALLOCATION_LINK, monthlySavingsSetOkLink);
                                intent.putExtra(RegularSavingsActivity.EXTRA_BUY_OPERATION, buyFundOperation);
                                intent.putExtra(RegularSavingsActivity.EXTRA_HOLDING_ACCOUNT, mListener.getHoldingAccount());
                                intent.putExtra(RegularSavingsActivity.EXTRA_NAME, monthlySavingsDetails.getName());
                                intent.putExtra(RegularSavingsActivity.EXTRA_NUMBER, monthlySavingsDetails.getFullyFormattedNumber());
                                intent.putExtra(RegularSavingsActivity.EXTRA_ACCOUNT_INFO, monthlySavingsDetails.getAccountInfo());
                                intent.putExtra(RegularSavingsActivity.EXTRA_RECURRING_TRANSFER, existingMonthlySavings);
                                mListener.startActivityForResult(intent, 14);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
