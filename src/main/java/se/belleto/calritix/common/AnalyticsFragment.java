/*
 * Base dialog fragment that reports page views, pauses and server errors to analytics. Every
 * startActivity and startActivityForResult overload routes its intent through putAnalyticsExtras,
 * so the launched screen receives the page history kept on the hosting AnalyticsActivity. The
 * tracked and suppressed flags and the page name survive recreation through onSaveInstanceState
 * and onCreate, and onResume reads them to decide whether to report a page view.
 */
package se.belleto.calritix.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.Iterator;

import se.belleto.calritix.common.analytics.AnalyticsErrors;
import se.belleto.calritix.common.analytics.AnalyticsHelper;
import se.belleto.calritix.common.analytics.AnalyticsVisibilityTracker;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.StringUtil;
import se.belleto.calritix.general.model.ErrorMessages;
import se.belleto.calritix.general.model.FieldError;
import se.belleto.calritix.general.model.GeneralError;
import se.belleto.calritix.lib.analytics.ErrorType;

public abstract class AnalyticsFragment extends DialogFragment implements AnalyticsVisibilityTracker {
    /**
     * Page name returned by getAnalyticsPageName; saved and restored with the instance state.
     */
    public String analyticsPageName;
    /**
     * Set once a page view has been reported successfully; it limits the insurance details page to
     * one report.
     */
    public boolean tracked;
    /**
     * When true, onResume reports no page view.
     */
    public boolean suppressed;

    @Override
    public void startActivity(Intent intent) {
        // Each launch overload funnels through putAnalyticsExtras so no outgoing intent misses the
        // history extra.
        super.startActivity(putAnalyticsExtras(intent));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(putAnalyticsExtras(intent), requestCode);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(putAnalyticsExtras(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(putAnalyticsExtras(intent), requestCode, options);
    }

    public AnalyticsInfo createAnalyticsInfo() {
        return new AnalyticsInfo(this);
    }

    public String getAnalyticsPageName() {
        return this.analyticsPageName;
    }

    public final Intent putAnalyticsExtras(Intent intent) {
        ArrayList analyticsInfo;
        AnalyticsInfo createAnalyticsInfo = createAnalyticsInfo();
        String pageNameWithArea = createAnalyticsInfo.getPageName();
        FragmentActivity parentActivity = getActivity();
        // Without a page name or an AnalyticsActivity host there is no history to extend, and the
        // extra is written as null.
        if (pageNameWithArea == null || !(parentActivity instanceof AnalyticsActivity)) {
            analyticsInfo = null;
        } else {
            // The extended history is stored back on the activity so later launches from the same
            // activity build on it.
            analyticsInfo = AnalyticsHelper.addPageToHistory(pageNameWithArea, ((AnalyticsActivity) parentActivity).pageHistory, false, true);
            ((AnalyticsActivity) parentActivity).pageHistory = analyticsInfo;
        }
        // The intent is changed in place and returned so the callers can pass it straight to
        // super.
        return intent.putExtra(AnalyticsActivity.EXTRA_PAGE_HISTORY, analyticsInfo);
    }

    /**
     * Builds one error label from a server error response and reports it as a SERVER error.
     * Structured messages take priority over the plain text body, and "unknown_server_error" is
     * used only when neither is present.
     */
    public final void trackServerError(TdeErrorResponse errorResponse) {
        ErrorType errorType = ErrorType.SERVER;
        ErrorMessages svcMessages = errorResponse.getErrorMessages();
        String plainError = errorResponse.getPlainText();
        Iterator<GeneralError> generalIterator;
        String error;
        if (svcMessages != null) {
            ArrayList<GeneralError> svcGeneralErrors = svcMessages.getGeneral();
            ArrayList<FieldError> svcFieldErrors = svcMessages.getFields();
            StringBuilder errorFormatter = new StringBuilder();
            // General errors become sanitized "code:message" pairs and field errors sanitized
            // "field:code" pairs, joined by ";" with general errors first. Null lists count as
            // empty.
            generalIterator = CollectionUtil.emptyIfNull(svcGeneralErrors).iterator();
            while (generalIterator.hasNext()) {
                GeneralError generalError = generalIterator.next();
                if (errorFormatter.length() != 0) {
                    errorFormatter.append(";");
                }
                errorFormatter.append(AnalyticsErrors.sanitize(generalError.getCode()));
                errorFormatter.append(":");
                errorFormatter.append(AnalyticsErrors.sanitize(generalError.getMessage()));
            }
            for (FieldError fieldError : CollectionUtil.emptyIfNull(svcFieldErrors)) {
                if (errorFormatter.length() != 0) {
                    errorFormatter.append(";");
                }
                errorFormatter.append(AnalyticsErrors.sanitize(fieldError.getField()));
                errorFormatter.append(":");
                errorFormatter.append(AnalyticsErrors.sanitize(fieldError.getCode()));
            }
            error = errorFormatter.toString();
        } else if (TextUtils.isEmpty(plainError)) {
            error = "unknown_server_error";
        } else {
            error = AnalyticsErrors.sanitize(plainError);
        }
        // The HTTP status is prefixed to the label: status 400 with one general error with code E1
        // and message Bad, left unchanged by sanitize, is reported as "400:E1:Bad".
        AnalyticsHelper.trackError(this, errorType, StringUtil.concat(String.valueOf(errorResponse.getHttpStatusCode()), ":", error));
    }

    public boolean isInsuranceDetails() {
        // True only when the runtime class name is exactly this insurance details fragment;
        // subclasses and renamed classes do not match.
        return getClass().getName().equals("se.belleto.calritix.feature.insurance.activity.overview.InsuranceDetailsFragment");
    }

    public boolean isTrackingDisabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match those written in onSaveInstanceState, otherwise the flags
        // fall back to false after recreation.
        if (savedInstanceState != null) {
            this.tracked = savedInstanceState.getBoolean("savedIsTracked");
            this.suppressed = savedInstanceState.getBoolean("savedIsSuppressed");
            this.analyticsPageName = savedInstanceState.getString("se.belleto.calritix.common.AnalyticsFragment.savedAnalyticsPageName");
        }
    }

    @Override
    public void onPause() {
        InstrumentationCallbacks.m(this, 2);
        super.onPause();
        AnalyticsHelper.trackPagePaused(this, createAnalyticsInfo());
    }

    @Override
    public void onResume() {
        InstrumentationCallbacks.m(this, 3);
        super.onResume();
        // A page view is reported only when not suppressed, and for the insurance details page
        // only until one report has succeeded. tracked is set only when trackPageView returns
        // true, so a failed report is retried on the next resume.
        if ((!this.tracked || !isInsuranceDetails()) && !this.suppressed && AnalyticsHelper.trackPageView(this)) {
            this.tracked = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment does not report the insurance page again or lose its
        // suppression and page name.
        outState.putBoolean("savedIsTracked", this.tracked);
        outState.putBoolean("savedIsSuppressed", this.suppressed);
        outState.putString("se.belleto.calritix.common.AnalyticsFragment.savedAnalyticsPageName", this.analyticsPageName);
    }

    @Override
    public void onStart() {
        InstrumentationCallbacks.m(this, 0);
        super.onStart();
    }

    @Override
    public void onStop() {
        InstrumentationCallbacks.m(this, 1);
        super.onStop();
    }
}
