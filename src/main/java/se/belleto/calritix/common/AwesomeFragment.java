package se.belleto.calritix.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;
import java.util.Set;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;

/**
 * Base of the older screens: inflates the layout the subclass names, sends TDE requests and hands
 * their answers to handleRestResponse (or onErrorResponse), and keeps which exchanges are running.
 */
public abstract class AwesomeFragment extends AnalyticsFragment {

    /**
     * The host activity's side of a screen; set when the host implements it.
     */
    public interface AwesomeFragmentListener {
        void closeFragment(String tag);
    }

    public AwesomeFragmentListener fragmentListener;

    private final Set<String> exchangesInProgress = new HashSet<>();

    /** The layout to inflate, or 0 for a screen that builds its own view. */
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AwesomeFragmentListener) {
            fragmentListener = (AwesomeFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        fragmentListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        if (layoutResId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutResId, container, false);
    }

    public AwesomeActivity getAwesomeActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof AwesomeActivity ? (AwesomeActivity) activity : null;
    }

    /**
     * Sends the request; its answer comes back to this screen through the callback, on the main
     * thread, while the screen is still added. Returns the callback's request code.
     */
    public int sendRequest(TdeRestRequest request, TdeRestCallback callback) {
        return callback.enqueue(request);
    }

    public int executeRequest(TdeRestRequest request, TdeRestCallback callback) {
        return sendRequest(request, callback);
    }

    /** A successful answer of the exchange named exchangeId. */
    public void handleRestResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
    }

    /**
     * A failed exchange: its progress ends, the error is tracked and shown with the server's
     * general error messages (or a generic text when it gave none).
     */
    public void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle bundledData) {
        setRequestInProgress(exchangeId, false);
        trackServerError(error);
        Context context = getContext();
        if (context == null) {
            return;
        }
        String message = error.getErrorMessages() != null ? error.getErrorMessages().joinGeneralErrors() : null;
        new AlertDialog.Builder(context)
                .setMessage(message != null ? message : getString(R.string.generic_unknown_error))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void setRequestInProgress(String exchangeId, boolean inProgress) {
        if (inProgress) {
            exchangesInProgress.add(exchangeId);
        } else {
            exchangesInProgress.remove(exchangeId);
        }
    }

    public boolean isRequestInProgress() {
        return !exchangesInProgress.isEmpty();
    }

    public boolean isRequestInProgress(String exchangeId) {
        return exchangesInProgress.contains(exchangeId);
    }

    /** Marks the loading of exchangeId, as the web view does before its first page. */
    public void setLoading(String exchangeId, boolean loading) {
        setRequestInProgress(exchangeId, loading);
    }
}
