package se.belleto.calritix.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Base activity that carries the analytics page history: the pages the user came through, handed
 * from screen to screen in the intent extra EXTRA_PAGE_HISTORY.
 */
public abstract class AnalyticsActivity extends AppCompatActivity {
    public static final String EXTRA_PAGE_HISTORY = "se.belleto.calritix.common.AnalyticsActivity.extraPageHistory";

    public ArrayList pageHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            pageHistory = (ArrayList) source.getSerializable(EXTRA_PAGE_HISTORY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_PAGE_HISTORY, pageHistory);
    }
}
