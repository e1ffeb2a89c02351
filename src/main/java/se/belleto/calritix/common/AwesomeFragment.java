package se.belleto.calritix.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashSet;
import java.util.Set;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.fileupload.FileUploadCallback;
import se.belleto.calritix.common.service.fileupload.query.WriteMessageFileUploadRequest;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.common.view.ListenableScrollView;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;
import se.belleto.calritix.lib.reminders.data.ReminderRepositoryKt;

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

        /** The screen [tag] has its view; hosts that follow their screens hear it. */
        default void onFragmentCreated(String tag) {}

        default void onFragmentStarted(String tag) {}

        default void onFragmentResumed(String tag) {}

        default void onFragmentPaused(String tag) {}

        /** The screen [tag] asks to be minimized (a chat that goes on while hidden). */
        default void onFragmentMinimizeRequested(String tag) {}

        /** The screen [tag] is done with; its host may close. */
        default void onFragmentFinished(String tag) {}

        /** A dialog of the screen, shown with [tag], was cancelled. */
        default void onDialogCancelled(String tag) {
        }

        /** Its positive button was pressed. */
        default void onDialogConfirmed(String tag) {
        }

        default void onDialogShown(String tag) {
        }

        default void onDialogNeutral(String tag) {
        }

        default void onDialogDismissed(String tag) {
        }
    }

    public AwesomeFragmentListener fragmentListener;

    private final Set<String> exchangesInProgress = new HashSet<>();

    /** The layout to inflate, or 0 for a screen that builds its own view. */
    public int getLayoutResId() {
        return 0;
    }

    /** What the screen's page views are tracked with. */
    public AnalyticsInfo getAnalyticsInfo() {
        return createAnalyticsInfo();
    }

    /** The screen's name as it is tracked, by default its class. */
    public String getAnalyticsScreenName() {
        return getClass().getName();
    }

    /** The screen came into view (resumed) or left it (paused). */
    public void onVisibilityChanged(boolean isVisible) {
    }

    /** The screen came into the user's view or left it, as {@link #onVisibilityChanged}. */
    public void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOfflineMode();
        onVisibilityChanged(true);
        onUserVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        onVisibilityChanged(false);
        onUserVisibilityChanged(false);
        super.onPause();
    }

    /** Whether the screen handles back itself ({@link #onBackPressed}). */
    public boolean hasBackNavigation() {
        return false;
    }

    /** Back, or its own header's close, on this screen; nothing by default. */
    public void onBackPressed() {
    }

    /** Finds the screen's list; runs as the view is created, with {@link #bindViews}. */
    public void bindRecyclerView(View view) {
    }

    /** Takes the host [context] as the screen's listener when it is one (as {@link #onAttach} does). */
    public void attachToContext(Context context) {
        if (context instanceof AwesomeFragmentListener) {
            fragmentListener = (AwesomeFragmentListener) context;
        }
    }

    /** The user asked to send the request of [requestCode] again. */
    public void onRetryRequest(int requestCode, Bundle bundledData) {
    }

    /** A successful answer of the exchange named exchangeId, as the older screens take it. */
    public void onExchangeResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
        onRequestSuccess(response, exchangeId, bundledData);
    }

    /** A successful answer of the exchange named requestTag, for screens that take it under this name. */
    public void onRequestSuccess(HttpResponse response, String requestTag, Bundle callbackTag) {
    }

    /** Marks the exchange running (or done); while it runs the screen's views are disabled. */
    public void setBlockingLoadingIndicator(String exchangeId, boolean loading) {
        setLoading(exchangeId, loading);
        setViewsEnabled(!loading);
    }

    /** Enables or disables the screen's views, as {@link #setButtonsEnabled}. */
    public void setViewsEnabled(boolean enabled) {
        setButtonsEnabled(enabled);
    }

    /** The screen's input fields by the names of the request's fields; none by default. */
    public java.util.Map<?, ?> getInputFieldsByName() {
        return java.util.Collections.emptyMap();
    }

    /** The user asked to try the failed request of errorType again. */
    public void onErrorDialogRetry(int errorType, Bundle callbackTag) {
    }

    /** The user gave up the failed request of responseCode. */
    public void onErrorDialogCancel(int responseCode, Bundle callbackTag) {
    }

    /** The screen's tag: its class name. */
    public String getTAG() {
        return getClass().getName();
    }

    /** Whether any of the screen's requests is still running. */
    public boolean isLoading() {
        return isRequestInProgress();
    }

    /** A result handed to the screen by a receiver it gave a request or another screen; none by default. */
    public void onResultReceived(int resultCode, Bundle resultData) {
    }

    /** A result of [requestCode] handed back to the screen by a dialog or a download it started. */
    public void onFragmentResult(int requestCode, Bundle bundledData) {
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

    /** Sends a content (WCM) request; its answer comes back as {@link #sendRequest(TdeRestRequest, TdeRestCallback)}'s do, a failure to {@link #onWcmErrorResponse}. */
    public int sendRequest(se.belleto.calritix.common.service.wcm.WcmRequest request, se.belleto.calritix.common.service.wcm.WcmCallback<?> callback) {
        return callback.enqueue(request);
    }

    /** Leaves the screen the way back goes: its activity closes. A screen with a form of its own asks first. */
    public void handleBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** A failed content (WCM) exchange named exchangeId; its progress ends. */
    public void onWcmErrorResponse(se.belleto.calritix.common.service.wcm.WcmErrorResponse error, String exchangeId) {
        setRequestInProgress(exchangeId, false);
    }

    /**
     * Uploads a file; its answer comes back to this screen through the callback as {@link #sendRequest}'s
     * do. [uploadType] is the kind of upload, as the older screens number it (this build sends each alike).
     */
    public int sendFileUploadRequest(WriteMessageFileUploadRequest request, FileUploadCallback callback, int uploadType) {
        return callback.enqueue(request);
    }

    /** Whether the screen is offline (shows what it has without asking the bank); this build always asks. */
    public boolean isOfflineMode() {
        return false;
    }

    /** The screen went offline or back online; a screen with offline content changes what it lets the user do. */
    public void setOfflineMode(boolean isOfflineMode) {
    }

    /** Tells the screen again whether it is offline (see {@link #setOfflineMode}). */
    public void refreshOfflineMode() {
        setOfflineMode(isOfflineMode());
    }

    /** A successful answer of the exchange named exchangeId; by default handed to {@link #onExchangeResponse}. */
    public void handleRestResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
        onExchangeResponse(response, exchangeId, bundledData);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindRecyclerView(view);
        // The buttons of the screen's own header (a FocusedHeader with the id focused_header) go to onBackPressed.
        FocusedHeader header = view.findViewById(R.id.focused_header);
        if (header != null) {
            header.setListener(new FocusedHeader.FocusedHeaderListener() {
                @Override
                public void onBack() {
                    onBackPressed();
                }

                @Override
                public void onMinimize() {
                    onBackPressed();
                }

                @Override
                public void onClose() {
                    onBackPressed();
                }
            });
        }
    }

    /** Finds the views of the layout; runs as the view is created, before anything reads them. */
    public void bindViews(View view) {
    }

    /** The screen's own view model of the given class, made on first use. */
    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    /** The view model whose state the screen shows, for a screen base that follows it; this one needs nothing of it. */
    public void registerViewModel(ViewModel viewModel) {
    }

    /** Messages were read: the reminders that count what waits for the customer are fetched again. */
    public void refreshUnreadCount() {
        ReminderRepositoryKt.getReminderRepository().setNeedsRefresh(true);
    }

    /** The screen's list scrolled by [dy] pixels, for a header that follows it; this one has none. */
    public void onListScrolled(int dy) {
    }

    /** The screen's main action (its continue button or the keyboard's action key). */
    public void onPrimaryAction() {
    }

    /** The scroll view of the screen's content, for a header that follows it; null when it has none. */
    public void attachScrollView(ListenableScrollView scrollView) {
    }

    /** Enables or disables the screen's buttons, e.g. while a request is running. */
    public void setButtonsEnabled(boolean enabled) {
    }

    /** Shows [message] in the screen's general error text, where its layout has one. */
    public void showError(String message) {
        View view = getView();
        TextView errorText = view != null ? view.findViewById(R.id.focused_fragment_general_error) : null;
        if (errorText != null) {
            errorText.setText(message);
            errorText.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether the app runs in an install that is known to be tampered with; no such detection is in this
     * build, so no install is.
     */
    public boolean isMaliciousInstall() {
        return false;
    }
}
