/*
 * Row of six trading buttons (buy, sell, exchange, monthly savings, issue, close position) whose
 * visibility comes from XML attributes or from applyButtonVisibility. The issue and close position
 * buttons also need the covered calls feature flag, which is read on each visibility update. Once
 * visibility is set, setButtonMargins spaces the visible buttons. setOnClickListener stores one
 * listener object and wires each button to its matching method, and a click does nothing while no
 * listener is set.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.uicomponent.BelletoButton;

public class SniTradingButtonsView extends LinearLayout {

    /**
     * Read at click time by each button handler, so changing it or setting it to null affects
     * later clicks without rewiring the buttons.
     */
    public OnTradingButtonsClickListener clickListener;

    public final BelletoButton buyButton;
    public final BelletoButton sellButton;
    public final BelletoButton exchangeButton;
    public final BelletoButton monthlySavingsButton;
    public final BelletoButton issueButton;
    public final BelletoButton closePositionButton;

    public SniTradingButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.sni_trading_buttons, this);

        buyButton =
                (BelletoButton) findViewById(R.id.sni_trading_buttons_buy);

        sellButton =
                (BelletoButton) findViewById(R.id.sni_trading_buttons_sell);

        exchangeButton = (BelletoButton) findViewById(R.id.sni_trading_buttons_exchange);

        monthlySavingsButton = (BelletoButton) findViewById(R.id.sni_trading_buttons_monthly_savings);

        issueButton = (BelletoButton) findViewById(R.id.sni_trading_buttons_issue);

        closePositionButton = (BelletoButton) findViewById(R.id.sni_trading_buttons_close_position);

        // As read here, index 0 (buy) defaults to true, while 5 sell, 2 exchange, 4 monthly
        // savings, 3 issue and 1 close position default to false.
        TypedArray layoutAttributes = getContext().obtainStyledAttributes(attrs,
                se.belleto.calritix.feature.savingsinvestments.R.styleable.SniTradingButtonsView);
        applyButtonVisibility(
                layoutAttributes.getBoolean(0, true),
                layoutAttributes.getBoolean(5, false),
                layoutAttributes.getBoolean(2, false),
                layoutAttributes.getBoolean(4, false),
                layoutAttributes.getBoolean(3, false),
                layoutAttributes.getBoolean(1, false)
        );
        layoutAttributes.recycle();
    }

    public final void applyButtonVisibility(boolean showBuy, boolean showSell, boolean showExchange,
            boolean showMonthlySavings, boolean showIssue, boolean showClosePosition) {
        // Read on each call, so a flag change shows up the next time visibility is applied.
        boolean coveredCallsFeature = FeatureFlagsKt.featureFlags.isEnabled("sb-m280_covered_calls_targetid");

        buyButton.setVisibility(showBuy ? View.VISIBLE : View.GONE);
        sellButton.setVisibility(showSell ? View.VISIBLE : View.GONE);
        exchangeButton.setVisibility(showExchange ? View.VISIBLE : View.GONE);
        monthlySavingsButton.setVisibility(showMonthlySavings ? View.VISIBLE : View.GONE);
        // Needs both the flag and the request; with the flag off these buttons stay GONE whatever
        // the caller asks.
        issueButton.setVisibility(coveredCallsFeature && showIssue ? View.VISIBLE : View.GONE);
        closePositionButton.setVisibility(coveredCallsFeature && showClosePosition ? View.VISIBLE : View.GONE);
        // The buttons are passed in this order, which decides which visible button counts as
        // first.
        setButtonMargins(buyButton, sellButton, exchangeButton, monthlySavingsButton, issueButton, closePositionButton);
    }

    /**
     * Gives the first visible view a start margin of 0 and each later visible view the default
     * spacing; hidden views are skipped and keep their old margin. E.g. with buy, sell and monthly
     * savings visible, buy gets 0 and sell and monthly savings get the spacing. The cast requires
     * each view's layout params to be LinearLayout params.
     */
    private void setButtonMargins(View... views) {
        int smallMargin = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_default);
        boolean hasSetMargin = false;

        for (View v : views) {
            if (v.getVisibility() == VISIBLE) {
                LinearLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
                params.setMarginStart(hasSetMargin ? smallMargin : 0);
                v.setLayoutParams(params);
                hasSetMargin = true;
            }
        }
    }

    /**
     * Stores the listener and makes every button clickable with a handler that forwards to the
     * matching listener method; with a null listener the buttons stay clickable but do nothing.
     */
    public void setOnClickListener(@Nullable OnTradingButtonsClickListener clickListener) {
        this.clickListener = clickListener;

        buyButton.setClickable(true);
        InstrumentationCallbacks.q(buyButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                // Checked on each click because the field may be null or may change after wiring.
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onBuyClick();
                }
            }
        });

        sellButton.setClickable(true);
        InstrumentationCallbacks.q(sellButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onSellClick();
                }
            }
        });

        exchangeButton.setClickable(true);
        InstrumentationCallbacks.q(exchangeButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onExchangeClick();
                }
            }
        });

        monthlySavingsButton.setClickable(true);
        InstrumentationCallbacks.q(monthlySavingsButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onMonthlySavingsClick();
                }
            }
        });

        issueButton.setClickable(true);
        InstrumentationCallbacks.q(issueButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onIssueClick();
                }
            }
        });

        closePositionButton.setClickable(true);
        InstrumentationCallbacks.q(closePositionButton, new BelletoOnClickListener() {
            @Override
            public final void onViewClick(View v) {
                if (SniTradingButtonsView.this.clickListener != null) {
                    SniTradingButtonsView.this.clickListener.onClosePositionClick();
                }
            }
        });
    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * clicks they handle.
     */
    public static class OnTradingButtonsClickListener {
        public void onBuyClick() { }
        public void onSellClick() { }
        public void onExchangeClick() { }
        public void onMonthlySavingsClick() { }
        public void onIssueClick() {}
        public void onClosePositionClick() {}
    }
}
