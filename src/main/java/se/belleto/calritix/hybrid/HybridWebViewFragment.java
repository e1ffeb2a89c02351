/*
 * Hosts a WebView whose page events go to the activity that implements HybridWebViewListener. The
 * host sets the public fields before the view is created. onViewCreated then either restores the
 * saved web state or loads the start address with startParameters added as query parameters, and
 * then calls onFragmentReady. When a host exists, followed links go to it instead of loading here.
 * Without the back stack, each loadUrl marks the next finished page to clear the history, so only
 * that page stays.
 */
package se.belleto.calritix.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.hybrid.model.StartParameters;

/**
 * Shows a bank web page inside the app. The host activity configures it through its fields before
 * adding it, and hears of the page's progress and of the links the user follows.
 */
public class HybridWebViewFragment extends AwesomeFragment {

    /** The host side of the web view. */
    public interface HybridWebViewListener {
        void onFragmentReady();

        void updateToolbarOverlay(boolean showOverlay);

        void finishWithForwardPage(String pageName);

        void finishWithBackPage(String pageName);

        void onBackRequested(String pageUrl);

        void handleNavigation(String url);

        void onPageError(String errorMessage);

        void onPageStarted(String url);

        void onPageFinished(String url);
    }

    public String startPageUrl;
    public StartParameters startParameters;
    public boolean showLoadingOnStart;
    public boolean fragmentNavigationEnabled;
    public boolean dismissibleOnBack;
    public boolean backStackEnabled;
    public int emptyLabelResId;
    public boolean useBottomNav;
    public WebView webView;

    private HybridWebViewListener listener;
    /**
     * Set by loadUrl and consumed by the next onPageFinished.
     */
    private boolean clearHistoryOnFinish;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HybridWebViewListener) {
            // If the context is not a listener, listener stays null, so every callback below
            // checks for null first.
            listener = (HybridWebViewListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links the user follows go to the host, which loads them here or elsewhere.
                if (listener == null) {
                    // With no host, returning false lets the WebView load the link itself.
                    return false;
                }
                listener.handleNavigation(request.getUrl().toString());
                // Returning true stops the WebView from loading the link, so the host decides
                // where it opens.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing after the new page finishes, and not when the load starts, drops the
                // page that came before it from the history.
                if (clearHistoryOnFinish) {
                    clearHistoryOnFinish = false;
                    view.clearHistory();
                }
                setLoading("exchangeIdWebviewLoading", false);
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                setLoading("exchangeIdWebviewLoading", false);
                // Only main-frame failures reach the host; a failed image or script inside a
                // loaded page does not.
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(String.valueOf(error.getDescription()));
                }
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // When the fragment is recreated, the saved history and page come back, and the start
            // page is not loaded again.
            webView.restoreState(savedInstanceState);
        } else if (startPageUrl != null) {
            loadUrl(startUrl());
        }
        if (listener != null) {
            listener.onFragmentReady();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null if the view was never created.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /** Loads the page in this web view; without the back stack, the page before is forgotten. */
    public void loadUrl(String url) {
        if (!backStackEnabled) {
            clearHistoryOnFinish = true;
        }
        // webView is only created in onCreateView, so this must not be called before the view
        // exists.
        webView.loadUrl(url);
    }

    private String startUrl() {
        if (startParameters == null) {
            return startPageUrl;
        }
        // Each parameter is encoded and added after any query already present. For example,
        // "start?x=1" with a = "b c" becomes "start?x=1&a=b%20c".
        Uri.Builder builder = Uri.parse(startPageUrl).buildUpon();
        for (Map.Entry<String, String> parameter : startParameters.getParameters().entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }
}
