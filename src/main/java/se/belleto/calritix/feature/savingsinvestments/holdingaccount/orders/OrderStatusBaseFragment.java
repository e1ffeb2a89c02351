package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;

/**
 * Base of the pages of one order of a holding account's order status (for its two subclasses, which call it
 * under two sets of names: {@link OrderDetailsFragment} and {@link OrderDetailsFundFragment}). A page is shown over the
 * account, under a focused header whose back closes it; the account it belongs to is shown at its top; the bank's
 * answers come to {@link #onTdeResponseReceived} and {@link #onRestResponse}, a refusal is shown with the bank's message.
 */
public abstract class OrderStatusBaseFragment extends AwesomeFragment {

    /** The account of the order, as the page shows it at its top (the fund page's names). */
    public String accountName;
    public String accountNumber;
    public String accountOwner;
    public PortfolioHoldingType accountType;

    /** The same, under the names of the order page. */
    public String headerTitle;
    public String headerSubtitle;
    public String headerInfo;
    public PortfolioHoldingType analyticsEnum;

    /** The view that scrolls under the header. */
    public int scrollViewId;

    public FocusedHeader focusedHeader;

    /** The page's layout (the fund page's name of {@link #getLayoutResId}). */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    /** The header of the page; null for none. */
    public FocusedHeader.FocusedHeaderConfig getFocusedHeaderConfig() {
        return null;
    }

    /** The fund page's name of {@link #getFocusedHeaderConfig}. */
    public FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return null;
    }

    public boolean isFocusModeEnabled() {
        return false;
    }

    public boolean isHeaderEnabled() {
        return false;
    }

    public String getScreenName() {
        return getClass().getName();
    }

    public String getPageName() {
        return getScreenName();
    }

    @Override
    public String getAnalyticsScreenName() {
        return getPageName();
    }

    /** Puts the page's layout under its focused header when it has one. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        FocusedHeader.FocusedHeaderConfig config = getFocusedHeaderConfig() != null ? getFocusedHeaderConfig() : getHeaderConfig();
        if (!(isFocusModeEnabled() || isHeaderEnabled()) || config == null || content == null) {
            return content;
        }
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        focusedHeader = new FocusedHeader(inflater.getContext(), null);
        focusedHeader.setId(R.id.focused_header);
        focusedHeader.applyConfig(inflater.getContext(), config);
        page.addView(focusedHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }

    public void setHeaderTitle(String title) {
        if (focusedHeader != null) {
            focusedHeader.setTitle(title);
        }
    }

    /** The host (an {@link AwesomeFragment.AwesomeFragmentListener}) hears of the page. */
    public void setListener(AwesomeFragment.AwesomeFragmentListener listener) {
        fragmentListener = listener;
    }

    /** The fund page's name of {@link #setListener}: the host [context] is taken when it is a listener. */
    public void attachListener(Context context) {
        attachToContext(context);
    }

    public void setScrollViewId(int id) {
        scrollViewId = id;
    }

    /** Marks the exchange [tag] running (or done); while it runs the page's views are disabled. */
    public void showProgress(String tag, boolean show) {
        setBlockingLoadingIndicator(tag, show);
    }

    /** Back and the header's buttons close the page. */
    @Override
    public void onBackPressed() {
        closeScreen();
    }

    public void closeScreen() {
        if (getShowsDialog() && getDialog() != null) {
            dismiss();
        } else if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void handleRestResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
        onTdeResponseReceived(response, exchangeId, bundledData);
        onRestResponse(response, exchangeId, bundledData);
    }

    /** The bank's answer of the exchange [exchangeId] (the order page's name). */
    public void onTdeResponseReceived(HttpResponse response, String exchangeId, Bundle bundledData) {
    }

    /** The bank's answer of the exchange [tag] (the fund page's name). */
    public void onRestResponse(HttpResponse response, String tag, Bundle extras) {
    }

    /** A refusal: the exchange is no longer running and the bank's message is shown. */
    @Override
    public void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle bundledData) {
        setViewsEnabled(true);
        super.onErrorResponse(error, exchangeId, bundledData);
    }

    /** The customer asked to try the failed request [requestCode] again. */
    @Override
    public void onRetryRequest(int requestCode, Bundle bundledData) {
        onDialogResult(requestCode, bundledData);
        onRestSuccess(requestCode, bundledData);
    }

    /** The customer gave up the failed request [requestCode]. */
    @Override
    public void onErrorDialogCancel(int requestCode, Bundle bundledData) {
        onConfirmResult(requestCode, bundledData);
        onRestError(requestCode, bundledData);
    }

    public void onDialogResult(int requestId, Bundle result) {
    }

    public void onConfirmResult(int requestId, Bundle result) {
    }

    public void onRestSuccess(int requestId, Bundle extras) {
    }

    public void onRestError(int requestId, Bundle extras) {
    }
}
