/*
 * A vertical view holding the filter row of the order status. Its title asks to open or close the
 * filter, and its instrument and date rows report taps to a listener. State only flows in from the
 * screen: setFilters shows the current parameters and setFilterCollapsed shows or hides the
 * fields. Clicks never change the view themselves; they only call the listener, and with no
 * listener set they do nothing. currentInstrument finds the chosen instrument by matching keys,
 * and its result is both displayed and handed to the picker as the preset.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Instrument;
import se.belleto.calritix.feature.savingsinvestments.tde.model.SecurityOrderStatusFilterParameters;

/**
 * The filter row at the top of the order status: the filter as one line, which opens or
 * closes it; opened, the instrument (a picker of the account's instruments) and the dates from and to (each a date
 * picker). What is chosen goes to the screen through {@link OrderStatusFilterViewListener}.
 */
public class OrderStatusFilterView extends LinearLayout {

    /** The screen's side of the filter. */
    public interface OrderStatusFilterViewListener {
        void onFromDateClick();

        void onToDateClick();

        void onResetFilter();

        /** The filter is opened (true) or closed. */
        void setActive(boolean value);

        /**
         * The list may be null when the parameters carry no instruments, and the current
         * instrument is null when none matches.
         */
        void showInstrumentPicker(List<Instrument> instruments, Instrument currentInstrument);
    }

    public final TextView titleView;
    public final TextView subtitleView;
    public final View filterFields;
    public final TextView instrumentValue;
    public final TextView fromDateValue;
    public final TextView toDateValue;

    public OrderStatusFilterViewListener listener;
    public SecurityOrderStatusFilterParameters parameters;
    /**
     * This only records the state. The fields keep the layout's own visibility until
     * setFilterCollapsed is first called.
     */
    public boolean collapsed = true;

    public OrderStatusFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.order_status_filter_view, this, true);
        titleView = findViewById(R.id.order_status_filter_title);
        subtitleView = findViewById(R.id.order_status_filter_subtitle);
        filterFields = findViewById(R.id.order_status_filter_fields);
        instrumentValue = findViewById(R.id.order_status_filter_instrument_value);
        fromDateValue = findViewById(R.id.order_status_filter_from_value);
        toDateValue = findViewById(R.id.order_status_filter_to_value);

        titleView.setOnClickListener(view -> {
            if (listener != null) {
                // Passes collapsed, so a closed filter asks to become active and an open one asks
                // to close. The view waits for setFilterCollapsed rather than toggling itself.
                listener.setActive(collapsed);
            }
        });
        findViewById(R.id.order_status_filter_instrument).setOnClickListener(view -> {
            // Needs the parameters from setFilters, so taps on the instrument row before that call
            // do nothing.
            if (listener != null && parameters != null) {
                listener.showInstrumentPicker(parameters.getInstruments(), currentInstrument());
            }
        });
        findViewById(R.id.order_status_filter_from).setOnClickListener(view -> {
            if (listener != null) {
                listener.onFromDateClick();
            }
        });
        findViewById(R.id.order_status_filter_to).setOnClickListener(view -> {
            if (listener != null) {
                listener.onToDateClick();
            }
        });
    }

    /** The instrument chosen among the account's, or null for all. */
    public final Instrument currentInstrument() {
        // Returns null when there are no parameters, no chosen key or no list of instruments; null
        // means "all instruments".
        if (parameters == null || parameters.getInstrumentKey() == null || parameters.getInstruments() == null) {
            return null;
        }
        for (Instrument instrument : parameters.getInstruments()) {
            // TextUtils.equals treats two null ids as equal. When the list has duplicates, the
            // first matching instrument wins.
            if (instrument.getInstrumentKey() != null
                    && TextUtils.equals(instrument.getInstrumentKey().getId(), parameters.getInstrumentKey().getId())) {
                return instrument;
            }
        }
        return null;
    }

    /** Shows the filter [params]: its line [title], [subtitle] under it, and its dates (else the bounds [minDate], [maxDate]). */
    public void setFilters(SecurityOrderStatusFilterParameters params, String subtitle, String minDate, String maxDate, String title) {
        parameters = params;
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null or empty subtitle hides the line with GONE, so no blank gap is left.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        Instrument instrument = currentInstrument();
        // Falls back to the "all instruments" text both when no instrument matches and when the
        // match has no details.
        instrumentValue.setText(instrument != null && instrument.getDetails() != null
                ? instrument.getDetails().getName() : getContext().getString(R.string.sni_order_status_all_instruments));
        // Each date falls back on its own. For example, parameters with no from date but a to date
        // show minDate as the from date and their own to date.
        fromDateValue.setText(params != null && params.getFromDate() != null ? params.getFromDate() : minDate);
        toDateValue.setText(params != null && params.getToDate() != null ? params.getToDate() : maxDate);
    }

    public void setFilterCollapsed(boolean value) {
        collapsed = value;
        // GONE removes the fields from the layout, so a collapsed filter takes only the title's
        // height.
        filterFields.setVisibility(value ? GONE : VISIBLE);
    }

    public void setListener(OrderStatusFilterViewListener value) {
        listener = value;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a ViewGroup does not disable its children, so the title and the three
        // clickable rows are disabled one by one. The value texts are left as they are.
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        findViewById(R.id.order_status_filter_instrument).setEnabled(enabled);
        findViewById(R.id.order_status_filter_from).setEnabled(enabled);
        findViewById(R.id.order_status_filter_to).setEnabled(enabled);
    }
}
