/*
 * Packs four different lookups or actions for OrderBankIdActivationFragment into one no-argument
 * function chosen by tag, so the return type varies. tag 0 yields the activation URL string from
 * the fragment arguments, and 1 opens a more-info web page and yields Unit.INSTANCE. tag 2 yields
 * the OrderMobileBankIdViewModel of the host activity, and any other tag yields the polling Link
 * from the arguments. Callers must cast the Object result to the type that matches the tag they
 * passed.
 */
package se.belleto.calritix.settings.bankid.order.fragment;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.lib.external.WebBrowserUtil;
import se.belleto.calritix.oldstartpage.BundleHelper;
import se.belleto.calritix.settings.bankid.order.view.OrderMobileBankIdViewModel;

public final class OrderBankIdActivationFunction implements Function0 {

    public OrderBankIdActivationFunction(OrderBankIdActivationFragment fragment, int tag) {
        this.tag = tag;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        switch (tag) {
            case 0:
            {
                final OrderBankIdActivationFragment fragment = this.fragment;
                Bundle arguments = fragment.getArguments();
                // Null when the fragment has no arguments or has no string under that key.
                final String url = arguments != null ? arguments.getString("argumentActivationUrl") : null;
                return url;
            }
            case 1:
            {
                OrderBankIdActivationFragment fragment = this.fragment;
                final FragmentActivity activity = fragment.getActivity();
                // Skips opening the browser when the fragment has no activity, but still returns
                // Unit.INSTANCE.
                if (activity != null) {
                    String moreInfoUrl = fragment.getString(R.string.more_info_on_id_control_url);
                    final FragmentActivity parent = fragment.getActivity();
                    WebBrowserUtil.openWebBrowser(moreInfoUrl, parent, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser", 24);
                }

                return Unit.INSTANCE;
            }
            case 2:
            {
                final OrderBankIdActivationFragment fragment = this.fragment;
                final OrderMobileBankIdViewModel viewModel = (OrderMobileBankIdViewModel) fragment.getHostActivity().getViewModel(OrderMobileBankIdViewModel.class);
                return viewModel;
            }
            default:
            {
                OrderBankIdActivationFragment fragment = this.fragment;
                final Bundle arguments = fragment.getArguments();
                Link link;
                if (arguments != null) {
                    // Below API 33 the untyped getParcelable is used; from 33 on, the read goes
                    // through BundleHelper.readPollingLink and the result is cast to Link.
                    if (Build.VERSION.SDK_INT < 33) {
                        link = arguments.getParcelable("argumentPollingLink");
                    } else {
                        link = (Link) BundleHelper.readPollingLink(arguments);
                    }
                } else {
                    // Without arguments the result is null, whatever the API level.
                    link = null;
                }
                return link;
            }
        }
    }

    public final int tag;
    public final OrderBankIdActivationFragment fragment;
}
