/*
 * Base fragment for order status lists that keeps one filter row, a filter list item holding the
 * search parameters, the allowed date range, a title and an active flag. mergeFilterResponses
 * builds that item from one or two filterable responses, and applyFilterTo copies its parameters
 * into the next search request. The date picker and instrument picker dialogs edit those
 * parameters in place. After a date edit the subclass's onFilterChanged is called, and after an
 * instrument pick or reset reloadResults runs unless a load is in progress. Subclasses supply the
 * adapter, the change hook and the reload. The filter item survives recreation through the saved
 * instance state bundle.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.util.DateUtil;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Instrument;
import se.belleto.calritix.feature.savingsinvestments.tde.model.SecurityOrderStatusFilterParameters;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusFilterableResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusSearchFilterRequest;
import se.belleto.calritix.general.model.notifications.InstrumentKey;
import se.belleto.calritix.uicomponent.BelletoRibbon;

abstract class OrderStatusFilterListFragment
        extends AwesomeFragment
        implements OrderStatusFilterView.OrderStatusFilterViewListener, PickerDialogFragment.PickerDialogListener {

    /**
     * Bundle key under which the filter item is saved and restored.
     */
    private static final String SAVED_FILTER_LIST_ITEM = "savedFilterListItem";

    public RecyclerView recyclerView;

    public BelletoRibbon ribbon;

    /**
     * Current filter state. It is null until mergeFilterResponses builds it or onCreate restores
     * it. setActive dereferences it without a check, so it must exist before that call.
     */
    public OrderStatusFilterListItem filterListItem;

    public OrderStatusFilterListFragment() {}

    public abstract OrderStatusAdapter createAdapter();

    public abstract void onFilterChanged();

    public abstract void reloadResults();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            filterListItem = savedInstanceState.getParcelable(SAVED_FILTER_LIST_ITEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(SAVED_FILTER_LIST_ITEM, filterListItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.fragment_order_status_list_recycler_view);
        // Only the layout manager is set here. The adapter is attached later by setupRecyclerView,
        // which therefore must run after this method.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        ribbon = view.findViewById(R.id.list_ribbon);
    }

    /**
     * Does nothing while the fragment is detached from an activity, because the item decoration
     * needs one.
     */
    public final void setupRecyclerView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final OrderStatusAdapter adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(OrderStatusAdapter.createItemDecoration(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Show/hide "fixed empty state" based on if there's any entries below the filter/current header
                if (ribbon != null) {
                    boolean empty = true;
                    // With one row or none, only the filter header can be present, so the list
                    // counts as empty. Otherwise it is empty when the last row still belongs to
                    // the header at position 0. For example, five rows whose last header is at 0
                    // means no result section follows the filter.
                    if (adapter.getItemCount() > 1) {
                        empty = (adapter.getHeaderPositionForItem(adapter.getItemCount() - 1) == 0);
                    }

                    ribbon.setState("empty", empty);
                }
            }
        });
    }

    public final void applyFilterTo(OrderStatusSearchFilterRequest request) {
        // With no filter item or no parameters, the request is left untouched.
        final SecurityOrderStatusFilterParameters params = (filterListItem == null) ? null : filterListItem.parameters;
        if (params == null) {
            return;
        }

        // Id, marketplace and currency are all null when no instrument is chosen, which sends the
        // filter without an instrument restriction.
        request.setFilter(
                params.getInstrumentKey() == null ? null : params.getInstrumentKey().getId(),
                params.getInstrumentKey() == null ? null : params.getInstrumentKey().getMarketPlace(),
                params.getInstrumentKey() == null ? null : params.getInstrumentKey().getCurrency(),
                params.getFromDate(),
                params.getToDate());
    }

    /**
     * Combines the filter metadata of two responses into a new filter item, preferring values from
     * result where both supply one. If neither response has filter parameters, the existing filter
     * item is kept as it is.
     */
    public final void mergeFilterResponses(OrderStatusFilterableResponse result, OrderStatusFilterableResponse substitute) {
        SecurityOrderStatusFilterParameters params = null;
        String minDate = null;
        String maxDate = null;

        final Resources res = getResources();

        // Create a unified filter parameters object from the responses
        if (result != null && result.getFilterParameters() != null
                && substitute != null && substitute.getFilterParameters() != null) {
            // We have fresh response in addition to previous one, try to create a new one spanning
            // both date ranges and containing all instruments
            final SecurityOrderStatusFilterParameters aParams = result.getFilterParameters();
            final SecurityOrderStatusFilterParameters bParams = substitute.getFilterParameters();

            final List<Instrument> aInstruments = aParams.getInstruments();
            final List<Instrument> bInstruments = bParams.getInstruments();

            // Merge instruments, preferring the ones from "a" if there's a conflict
            List<Instrument> instruments = new ArrayList<>();
            // Instruments are deduplicated by instrument key id. An instrument from substitute
            // whose id is null never matches, so it is always added.
            if (aInstruments != null && bInstruments != null) {
                instruments.addAll(aInstruments);

                for (Instrument instrumentB : bInstruments) {
                    boolean conflicts = false;
                    for (Instrument instrumentA : aInstruments) {
                        String instrIdA = (instrumentA.getInstrumentKey() == null) ? null : instrumentA.getInstrumentKey().getId();
                        String instrIdB = (instrumentB.getInstrumentKey() == null) ? null : instrumentB.getInstrumentKey().getId();
                        if (instrIdA != null && instrIdA.equals(instrIdB)) {
                            conflicts = true;
                            break;
                        }
                    }

                    if (!conflicts) {
                        instruments.add(instrumentB);
                    }
                }
            } else {
                if (aInstruments != null) {
                    instruments.addAll(aInstruments);
                } else if (bInstruments != null) {
                    instruments.addAll(bInstruments);
                }
            }

            // Sorts by display name, ignoring case. String.valueOf turns a null name into the text
            // "null" instead of throwing.
            Collections.sort(instruments, new Comparator<Instrument>() {
                @Override
                public int compare(Instrument first, Instrument second) {
                    return String.valueOf(first.getDetails().getName())
                            .compareToIgnoreCase(String.valueOf(second.getDetails().getName()));
                }
            });

            String aDateFrom = aParams.getFromDate();
            String bDateFrom = bParams.getFromDate();
            // Keeps the earlier from date by string comparison. For example, "2020-03-01" against
            // "2020-01-15" compares greater than or equal, so the substitute's date is chosen. If
            // only one side is non-null, that side wins.
            String dateFrom = (aDateFrom == null
                    || (bDateFrom != null && aDateFrom.compareTo(bDateFrom) >= 0)) ? bDateFrom : aDateFrom;
            String aDateTo = aParams.getToDate();
            String bDateTo = bParams.getToDate();
            // Keeps the later to date, with the same null handling, so the merged range spans both
            // responses.
            String dateTo = (aDateTo == null
                    || (bDateTo != null && aDateTo.compareTo(bDateTo) <= 0)) ? bDateTo : aDateTo;

            // The instrument selected in result takes precedence, and the substitute's selection
            // is used only when result has none.
            InstrumentKey currentInstrument = (aParams.getInstrumentKey() != null) ? aParams.getInstrumentKey() : bParams.getInstrumentKey();

            params = new SecurityOrderStatusFilterParameters(instruments, dateFrom, dateTo, currentInstrument);

            // Get allowed top-level filter limits
            String aStart = result.getMinDate();
            String bStart = substitute.getMinDate();
            // The allowed limits are widened the same way: the earlier of the two minimum dates
            // and the later of the two maximum dates.
            minDate = (aStart == null || (bStart != null && aStart.compareTo(bStart) >= 0)) ? bStart : aStart;

            String aEnd = result.getMaxDate();
            String bEnd = substitute.getMaxDate();
            maxDate = (aEnd == null || (bEnd != null && aEnd.compareTo(bEnd) <= 0)) ? bEnd : aEnd;
        } else {
            // Only single entry to use
            if (result != null && result.getFilterParameters() != null) {
                // Only one response carries filter parameters, so its parameters and limits are
                // used unchanged.
                params = result.getFilterParameters();

                minDate = result.getMinDate();
                maxDate = result.getMaxDate();
            } else if (substitute != null && substitute.getFilterParameters() != null) {
                params = substitute.getFilterParameters();

                minDate = substitute.getMinDate();
                maxDate = substitute.getMaxDate();
            }
        }

        // Create the filter row
        if (params != null) {
            String title = params.formatTitle(minDate, maxDate,
                    res.getString(R.string.sni_order_status_all_instruments),
                    res.getString(R.string.sni_order_status_filter_format));

            // Retain the active state of the previous filter row
            boolean active = true;
            // A brand new filter starts active, but a rebuilt one keeps the flag the user last
            // had.
            if (filterListItem != null) {
                active = filterListItem.active;
            }

            filterListItem = new OrderStatusFilterListItem();
            filterListItem.parameters = params;
            filterListItem.subtitle = null;
            filterListItem.minDate = minDate;
            filterListItem.maxDate = maxDate;
            filterListItem.title = title;
            filterListItem.active = active;
        }
    }

    @Override
    public void onFromDateClick() {
        showDatePicker(true);
    }

    @Override
    public void onToDateClick() {
        showDatePicker(false);
    }

    @Override
    public void onResetFilter() {
        // Resetting marks the filter active and, when idle, fetches fresh results.
        setActive(true);

        if (!isLoading()) {
            // If currently loading, don't mess around with the pending anything
            reloadResults();
        }
    }

    @Override
    public void setActive(boolean value) {
        // Requires a filter item. It is called directly from onResetFilter as well as through the
        // view listener.
        filterListItem.active = value;

        onFilterChanged();
    }

    public final void showDatePicker(final boolean fromField) {
        if (isLoading()) {
            // If currently loading, don't mess around with the pending anything
            return;
        }

        final SecurityOrderStatusFilterParameters params = (filterListItem == null) ? null : filterListItem.parameters;
        if (params == null) {
            return;
        }

        // Currently selected dates
        final Calendar historyLimitFromDate = DateUtil.parseDate(params.getFromDate());
        final Calendar historyLimitToDate = DateUtil.parseDate(params.getToDate());

        // Allowed date range
        final Calendar minDate = DateUtil.parseDate(filterListItem.minDate);
        final Calendar maxDate = DateUtil.parseDate(filterListItem.maxDate);

        Calendar targetDate;
        if (fromField) {
            targetDate = historyLimitFromDate;
        } else {
            targetDate = historyLimitToDate;
        }

        // With no stored date for the tapped field, the dialog opens on today.
        final Calendar date = (targetDate == null) ? Calendar.getInstance() : targetDate;
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newValue = Calendar.getInstance();

                // clear() resets all fields, including the time, so the picked value is midnight
                // of that day before it is compared with the limits.
                newValue.clear();
                newValue.set(year, month, dayOfMonth);

                // Clamps into the allowed range. The minimum is checked last, so it wins if the
                // limits were ever reversed.
                if (maxDate != null && newValue.after(maxDate)) {
                    newValue = maxDate;
                }
                if (minDate != null && newValue.before(minDate)) {
                    newValue = minDate;
                }

                if (fromField) {
                    // If from date is after to date, set to date also
                    if (historyLimitToDate != null
                            && historyLimitToDate.before(newValue)) {
                        historyLimitToDate.setTime(newValue.getTime());
                        params.setToDate(DateUtil.formatDate(historyLimitToDate));
                    }

                    // Only a field that already held a parsed date is updated, so a null from date
                    // stays unset in the parameters.
                    if (historyLimitFromDate != null) {
                        historyLimitFromDate.setTime(newValue.getTime());
                        params.setFromDate(DateUtil.formatDate(historyLimitFromDate));
                    }
                } else {
                    // If to date is before from date, set from date also
                    if (historyLimitFromDate != null
                            && historyLimitFromDate.after(newValue)) {
                        historyLimitFromDate.setTime(newValue.getTime());
                        params.setFromDate(DateUtil.formatDate(historyLimitFromDate));
                    }

                    if (historyLimitToDate != null) {
                        historyLimitToDate.setTime(newValue.getTime());
                        params.setToDate(DateUtil.formatDate(historyLimitToDate));
                    }
                }

                // Date edits do not reload here. The subclass decides what to do with the changed
                // filter.
                onFilterChanged();
            }
        };

        FragmentActivity activity = getActivity();
        if (activity != null) {
            DatePickerDialog dialog = new DatePickerDialog(activity, listener,
                    date.get(Calendar.YEAR),
                    date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH));
            // The dialog also limits selection to the range, and onDateSet still clamps as a
            // second guard.
            if (minDate != null) {
                dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            }
            if (maxDate != null) {
                dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            }
            dialog.show();
        }
    }

    @Override
    public void showInstrumentPicker(List<Instrument> instruments, Instrument currentInstrument) {
        OrderStatusFilterInstrumentPickerAdapter dataAdapter = new OrderStatusFilterInstrumentPickerAdapter(instruments);
        // Makes the picker check the current instrument, or "Show all" when this is null.
        dataAdapter.selectedInstrument = currentInstrument;

        // 300 is the request id that onItemPicked checks to recognise this picker's result.
        PickerDialogFragment fragment = PickerDialogFragment.newInstance(dataAdapter, this,
                R.string.sni_order_status_filter_choose_instrument, 300);

        // Showing a dialog fragment after the state is saved would throw an IllegalStateException,
        // so the picker is skipped then.
        if (!isStateSaved()) {
            fragment.show(getChildFragmentManager(), "se.belleto.calritix.common.PickerDialogFragment");
        }
    }

    @Override
    public void onItemPicked(int id, Object item) {
        if (id == 300) {
            // Selected instrument
            Instrument selectedInstrument = (item == null) ? null : (Instrument) item;

            if (filterListItem != null && filterListItem.parameters != null) {
                filterListItem.parameters.setInstrumentKey((selectedInstrument == null) ? null : selectedInstrument.getInstrumentKey());
            }

            if (!isLoading()) {
                // If currently loading, don't mess around with the pending anything
                reloadResults();
            }
        }
    }

    public final void setLoadingState(boolean loading) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            OrderStatusAdapter adapter = (OrderStatusAdapter) recyclerView.getAdapter();
            // The rows take taps only while nothing loads.
            adapter.enabled = !loading;
            // Rebinding every row makes the new enabled flag take effect on visible rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other entry points, this reloads without checking whether a load is already
     * running.
     */
    public void onReload() {
        reloadResults();
    }
}
