/*
 * Loads a list of recurring transfers from a server link and shows it in a vertical list with an
 * account header row. After the view is created, the list is filled from a response saved across
 * recreation, or a request is sent. When the reply arrives, onExchangeResponse fills the list and
 * sets the activity title. The fields link, accountName, accountNumber, holdingType and response
 * are shared with the inner adapter, which reads them while binding rows. Taps and error-dialog
 * cancels go to the host activity, which onAttach requires to implement
 * RegularSavingsListListener.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.services.LogLevel;
import se.belleto.calritix.core.services.Logger;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.PermanentTransfer;
import se.belleto.calritix.feature.savingsinvestments.tde.service.RecurringTransferResponse;
import se.belleto.calritix.list.adapter.HeaderFooterRecyclerAdapter;
import se.belleto.calritix.list.viewholder.EmptyViewHolder;
import se.belleto.calritix.list.viewholder.ListItemThreeColumnsViewHolder;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.uicomponent.BelletoItemDecoration;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class RegularSavingsListFragment extends AwesomeFragment {

  // Request codes for network requests
  private static final int RC_GET_REGULAR_SAVINGS = 200;

  // Constants
  private static final String SAVED_EXTRA_LINK = "savedExtraLink";
  /**
   * Keys shared by onSaveInstanceState and onCreate; each must stay distinct within the bundle or
   * one restored field would overwrite another.
   */
  private static final String SAVED_EXTRA_ACCOUNT_NAME = "savedExtraAccountName";
  private static final String SAVED_EXTRA_ACCOUNT_NUMBER = "savedExtraAccountNumber";
  private static final String SAVED_EXTRA_HOLDING_TYPE = "savedExtraAccountType";
  private static final String SAVED_RESPONSE = "savedResponse";

  /**
   * This tag links the request to setLoading and to the switch in onExchangeResponse, while
   * RC_GET_REGULAR_SAVINGS routes error-dialog retry and cancel.
   */
  private static final String TAG_GET_REGULAR_SAVINGS = "exchangeIdGetRegularSavings";

  // UI

  public RecyclerView recyclerView;

  // Data

  public RegularSavingsListAdapter adapter;

  // Link to get list
  @Nullable public Link link;

  /**
   * Account name and number are shown in the header row only once response is non-null.
   */
  public String accountName;

  public String accountNumber;

  /**
   * Holding type selects the analytics page name, the text of the first column and which variant
   * of the no-savings row is shown.
   */
  public PortfolioHoldingType holdingType;

  /**
   * Null until the first reply arrives, so null means a request is pending or was never sent; it
   * is saved in the bundle so a recreated screen needs no new request.
   */
  public RecurringTransferResponse response;

  @Override
  public final void onRetryRequest(int requestCode, Bundle retryExtras) {
    super.onRetryRequest(requestCode, retryExtras);

    switch (requestCode) {
      case RC_GET_REGULAR_SAVINGS: {
        sendGetRegularSavings();

        break;
      }
    }
  }

  @Override
  public final void onErrorDialogCancel(int requestCode, Bundle dialogExtras) {
    switch (requestCode) {
      case RC_GET_REGULAR_SAVINGS: {
        RegularSavingsListListener listener = (RegularSavingsListListener) getActivity();
        if (listener != null) {
          listener.onRegularSavingsRetry();
        }

        break;
      }
    }
  }

  public final String getPageName() {
    return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.RegularSavingsListFragment";
  }

  @Override
  public final AnalyticsInfo getAnalyticsInfo() {
    // The page name is built from the class plus the holding type, so holdingType should be set
    // before analytics info is read.
    return new AnalyticsInfo(AnalyticsPageNameStore.createPageName(getClass(),
      new Object[]{AnalyticsSniEnumNames.forHoldingType(holdingType)}));
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.fragment_recycler_view_focus_mode;
  }

  @Override
  public final void bindViews(View view) {
    recyclerView = view.findViewById(R.id.recycler_view);
  }

  public final boolean isFocusMode() {
    return true;
  }

  @NonNull
  public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
    return new FocusedHeader.FocusedHeaderConfig(
      "", 0, 0, true);
  }

  @Override
  public final void onExchangeResponse(HttpResponse httpResponse, String tag, Bundle extras) {
    // Loading is cleared before the tag is checked, so a reply with any tag ends the loading
    // state.
    setLoading(tag, false);

    switch (tag) {
      case TAG_GET_REGULAR_SAVINGS: {
        // The whole list is replaced and fully redrawn, because the header and the no-savings row
        // also change once a response exists. An empty monthly-savings value picks the
        // regular-savings title, and any other value picks the monthly-savings title.
        response = (RecurringTransferResponse) httpResponse;

        adapter.clearItems();
        adapter.addItems(response.getTransfers());
        adapter.notifyDataSetChanged();

        if (response != null) {
          final String title;
          if (TextUtils.isEmpty(response.getMonthlySavings())) {
            title = getString(R.string.sni_regular_savings_header);
          } else {
            title = getString(R.string.sni_portfolio_holding_monthly_savings);
          }
          requireActivity().setTitle(title);
        }

        break;
      }
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // Checking the host here means the later casts of getActivity() in click handlers and dialog
    // callbacks cannot fail.
    if (!(context instanceof RegularSavingsListListener)) {
      throw new ClassCastException(context.toString() + " must be a RegularSavingsListListener.");
    }

    attachToContext(context);
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fields are restored only on recreation; on first creation they must already have been set on
    // the instance by whoever created it.
    if (savedInstanceState != null) {
      link = savedInstanceState.getParcelable(SAVED_EXTRA_LINK);
      accountName = savedInstanceState.getString(SAVED_EXTRA_ACCOUNT_NAME);
      accountNumber = savedInstanceState.getString(SAVED_EXTRA_ACCOUNT_NUMBER);
      holdingType = (PortfolioHoldingType) savedInstanceState.getSerializable(SAVED_EXTRA_HOLDING_TYPE);
      response = (RecurringTransferResponse) savedInstanceState.getParcelable(SAVED_RESPONSE);
    }
  }

  @Override
  public final void onSaveInstanceState(@NonNull Bundle bundle) {
    super.onSaveInstanceState(bundle);

    bundle.putParcelable(SAVED_EXTRA_LINK, link);
    bundle.putString(SAVED_EXTRA_ACCOUNT_NAME, accountName);
    bundle.putString(SAVED_EXTRA_ACCOUNT_NUMBER, accountNumber);
    bundle.putSerializable(SAVED_EXTRA_HOLDING_TYPE, holdingType);
    bundle.putParcelable(SAVED_RESPONSE, response);
  }

  @Override
  public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    bindRecyclerView(recyclerView);

    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
    // No divider under the row shown without savings.
    recyclerView.addItemDecoration(new BelletoItemDecoration.Builder(view.getContext()).excludeLayout(3).build());

    // The adapter survives view recreation while this fragment object lives, so it is built and
    // filled from a restored response only when absent.
    if (adapter == null) {
      adapter = new RegularSavingsListAdapter(new ArrayList<>());

      if (response != null) {
        adapter.addItems(response.getTransfers());
      }
    }
    recyclerView.setAdapter(adapter);

    // A request is sent only when there is no data and none in flight, so recreating the view
    // during a load does not send it twice.
    if (response == null && !isLoading()) {
      sendGetRegularSavings();
    }

    // The title is set here as well because onExchangeResponse does not run again for a restored
    // response.
    if (response != null) {
      final String title;
      if (TextUtils.isEmpty(response.getMonthlySavings())) {
        title = getString(R.string.sni_regular_savings_header);
      } else {
        title = getString(R.string.sni_portfolio_holding_monthly_savings);
      }
      requireActivity().setTitle(title);
    }
  }

  public final void sendGetRegularSavings() {
    // Without a link nothing is sent and loading stays off, so the list shows only the header and
    // a no-savings row whose text and button stay hidden while response is null.
    if (link != null) {
      setLoading(TAG_GET_REGULAR_SAVINGS, true);

      sendRequest(new TdeLinkRequest(link),
        new TdeRestCallback<>(this, RecurringTransferResponse.class, RC_GET_REGULAR_SAVINGS, TAG_GET_REGULAR_SAVINGS));
    } else {
      Logger.shared.delegate.log(
        "RegularSavingsListFragment.sendGetRegularSavings() - link missing",
        null,
        LogLevel.ERROR,
        "Belleto.Mobile"
      );
    }
  }

  /**
   * Inner (non-static) class, so binding reads the fragment's response, account fields and
   * holdingType directly.
   */
  public class RegularSavingsListAdapter extends HeaderFooterRecyclerAdapter<PermanentTransfer> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Value 3 is also passed to excludeLayout in onViewCreated, so the two must change together.
     */
    private static final int TYPE_NO_REGULAR_SAVINGS = 3;

    public RegularSavingsListAdapter(ArrayList<PermanentTransfer> data) {
      super(data);
    }

    /** The header, then the transfers, or the row without savings when there are none; no footer. */
    @Override
    public final int getItemCount() {
      // With no transfers this gives 1 + max(0, 1) = 2, the header and the no-savings row; with
      // three transfers it gives 4.
      return 1 + Math.max(items.size(), 1);
    }

    @Override
    public final int getItemViewType(int position) {
      // Position 0 is always the header; every later position is a transfer, or the single
      // no-savings row when the list is empty.
      if (position == 0) {
        return TYPE_HEADER;
      }
      return items.isEmpty() ? TYPE_NO_REGULAR_SAVINGS : TYPE_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      RecyclerView.ViewHolder viewHolder;

      Context context = viewGroup.getContext();

      View view;
      switch (viewType) {
        case TYPE_HEADER: {
          view = LayoutInflater.from(context).inflate(R.layout.account_header, viewGroup, false);

          AccountHeaderViewHolder holder = new AccountHeaderViewHolder(view);
          holder.accountNameView = view.findViewById(R.id.account_header_account_name);
          holder.accountNumberView = view.findViewById(R.id.account_header_account_number);

          viewHolder = holder;

          break;
        }
        case TYPE_ITEM: {
          view = LayoutInflater.from(context).inflate(R.layout.list_item_three_columns, viewGroup, false);

          viewHolder = new ListItemThreeColumnsViewHolder(view);

          break;
        }
        case TYPE_NO_REGULAR_SAVINGS: {
          view = LayoutInflater.from(context).inflate(R.layout.no_regular_savings, viewGroup, false);

          ListItemNoRegularSavingsViewHolder holder = new ListItemNoRegularSavingsViewHolder(view);
          holder.textView = view.findViewById(R.id.no_regular_savings_text);
          holder.endowmentTextView = view.findViewById(R.id.no_regular_savings_text_endowment);
          holder.openFundsPageButton = view.findViewById(R.id.no_regular_savings_open_funds_page_button);
          holder.buyAllocationButton = view.findViewById(R.id.no_regular_savings_buy_allocation_button);

          viewHolder = holder;

          break;
        }
        default: {
          // Any other view type gets a blank view, so an unexpected type shows nothing instead of
          // failing.
          viewHolder = new EmptyViewHolder(new View(context));

          break;
        }
      }

      return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (getItemViewType(position)) {
        case TYPE_HEADER: {
          AccountHeaderViewHolder headerHolder = (AccountHeaderViewHolder) holder;

          // Before data arrives the header hides both lines rather than showing empty text.
          if (response == null) {
            headerHolder.accountNameView.setVisibility(View.GONE);
            headerHolder.accountNumberView.setVisibility(View.GONE);

            return;
          }

          TextView accountNameTextView = headerHolder.accountNameView;
          BelletoTextView accountNumberTextView = headerHolder.accountNumberView;

          accountNameTextView.setText(accountName);
          accountNameTextView.setVisibility(View.VISIBLE);

          accountNumberTextView.setText(accountNumber);
          accountNumberTextView.setVisibility(View.VISIBLE);

          break;
        }
        case TYPE_ITEM: {
          ListItemThreeColumnsViewHolder itemViewHolder = (ListItemThreeColumnsViewHolder) holder;
          PermanentTransfer item = getItem(position);

          // Endowment holdings show a fixed label instead of the fund name; any missing value in
          // the row is shown as "—".
          String name = holdingType == PortfolioHoldingType.ENDOWMENT ?
            getString(R.string.sni_regular_savings_according_to_distribution_label) :
            item.getFundName() == null ?
              "—" :
              item.getFundName();
          String column1Value = item.getDate() == null ? "—" : item.getDate();
          String column2Value =
            (item.getPeriodicity() == null || item.getPeriodicity().getName() == null) ?
              "—" :
              item.getPeriodicity().getName();
          String column3Value = item.getAmount() == null ? "—" : item.getAmount();

          itemViewHolder.name.setText(name);
          itemViewHolder.column1Key.setText(R.string.sni_generic_label_date);
          itemViewHolder.column1Value.setText(column1Value);
          itemViewHolder.column2Key.setText(R.string.sni_regular_savings_item_periodiciy_label);
          itemViewHolder.column2Value.setText(column2Value);
          itemViewHolder.column3Key.setText(R.string.sni_generic_label_amount);
          itemViewHolder.column3Value.setText(column3Value);

          // Tapping the row passes this row's transfer to the host.
          InstrumentationCallbacks.q(
            itemViewHolder.itemView,
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                RegularSavingsListListener listener = (RegularSavingsListListener) getActivity();
                if (listener != null) {
                  listener.onTransferSelected(item);
                }
              }
            }
          );

          break;
        }
        case TYPE_NO_REGULAR_SAVINGS: {
          ListItemNoRegularSavingsViewHolder noRegularSavingsViewHolder = (ListItemNoRegularSavingsViewHolder) holder;

          // Until a response exists, the generic text and funds button are hidden; the endowment
          // views are never made visible here.
          if (response == null) {
            noRegularSavingsViewHolder.textView.setVisibility(View.GONE);
            noRegularSavingsViewHolder.openFundsPageButton.setVisibility(View.GONE);

            return;
          }

          // Endowment holdings show the endowment text and the buy-allocation button, and other
          // holdings show the generic text and the funds-page button. Each branch only makes its
          // own views visible, and each button sends a different callback to the host.
          if (holdingType == PortfolioHoldingType.ENDOWMENT) {
            noRegularSavingsViewHolder.endowmentTextView.setVisibility(View.VISIBLE);
            noRegularSavingsViewHolder.buyAllocationButton.setVisibility(View.VISIBLE);
            InstrumentationCallbacks.q(
              noRegularSavingsViewHolder.buyAllocationButton,
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  RegularSavingsListListener listener = (RegularSavingsListListener) getActivity();
                  if (listener != null) {
                    listener.onNoSavingsAction();
                  }
                }
              }
            );
          } else {
            noRegularSavingsViewHolder.textView.setVisibility(View.VISIBLE);
            noRegularSavingsViewHolder.textView.setText(R.string.sni_regular_savings_empty_list_text);
            noRegularSavingsViewHolder.openFundsPageButton.setVisibility(View.VISIBLE);
            InstrumentationCallbacks.q(
              noRegularSavingsViewHolder.openFundsPageButton,
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  RegularSavingsListListener listener = (RegularSavingsListListener) getActivity();
                  if (listener != null) {
                    listener.onOpenFundsPage();
                  }
                }
              }
            );
          }

          break;
        }
      }
    }
  }

  /**
   * Callbacks the host activity must implement; they are the fragment's only way to hand off
   * retry, selection and navigation.
   */
  public interface RegularSavingsListListener {

    void onRegularSavingsRetry();

    void onTransferSelected(@NonNull PermanentTransfer transfer);

    void onOpenFundsPage();

    void onNoSavingsAction();
  }
}
