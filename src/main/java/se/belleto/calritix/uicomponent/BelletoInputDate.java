package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date field of the older forms: the chosen date (yyyy-MM-dd) shown as a text; a tap is handed to the screen,
 * which asks for the date and sets it here, and the listener hears of each date set.
 */
public class BelletoInputDate extends LinearLayout {

    /** Hears of a date set in the field. */
    public interface BelletoInputDateListener {
        void onDateChanged(String date);
    }

    private final BelletoTextView dateText;
    private BelletoInputDateListener listener;
    private String date;

    public BelletoInputDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateText = new BelletoTextView(context, null);
        addView(dateText);
    }

    /** Shows [date] (yyyy-MM-dd) as the chosen date. */
    public void setDate(String date) {
        this.date = date;
        dateText.setText(date);
        if (listener != null) {
            listener.onDateChanged(date);
        }
    }

    public void setCalendar(Calendar calendar) {
        setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime()));
    }

    public String getDate() {
        return date;
    }

    public void setInputOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setBelletoInputDateListener(BelletoInputDateListener listener) {
        this.listener = listener;
    }
}
