/*
 * Handles clicks with one of two actions, chosen by a mode fixed at construction. Mode 0 navigates
 * to the login landing destination and then records a tracking event. Any other mode records its
 * own event first and then opens a web page in a browser. When a feature flag is enabled, that
 * page's address is rebuilt from debug preference values.
 */
package se.belleto.calritix.feature.login;

import android.view.View;

import androidx.navigation.ActionOnlyNavDirections;

import java.util.Arrays;

import kotlin.text.StringsKt;

import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.services.DebugPrefsService;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.external.WebBrowserUtil;

public final class WelcomeClickListener implements View.OnClickListener {

    /**
     * Used to navigate, and in the browser branch to reach its activity through requireActivity,
     * which throws IllegalStateException if the fragment is not attached at click time.
     */
    public final WelcomeFragment fragment;
    // 0 opens the login flow, any other value opens the become-a-customer page.
    public final int mode;

    public WelcomeClickListener(WelcomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ActionOnlyNavDirections dest = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toLoginLanding);
                FragmentExtensionsKt.navigate(fragment, dest);
                WelcomeFragment.trackButtonClick("welcome-login");
                break;
            default:
                WelcomeFragment.trackButtonClick("welcome-dob");
                String url = "https://blikund.bank.example/app/bli-kund/privat?bankId=08999&platform=android";
                // With the flag off, the fixed address above is used unchanged; with it on, the
                // address is rebuilt from the web server and web environment debug settings.
                if (FeatureFlagsKt.featureFlags.isEnabled("AMLDOB_Become_A_Customer_Url_Test_Env")) {
                    // getInstance can return null, and in that case the server part stays null;
                    // the singleton is fetched again before the environment is read, and that
                    // second result is checked separately.
                    DebugPrefsService debugPrefsService = DebugPrefsService.Companion.getInstance();
                    Object debugUrl;
                    if (debugPrefsService != null) {
                        debugUrl = debugPrefsService.getWebServer();
                        if (debugUrl != null) {
                            // Strips a leading lx| from the stored server value; values without
                            // that prefix pass through unchanged.
                            debugUrl = StringsKt.removePrefix((String) debugUrl, "lx|");
                        }
                    } else {
                        debugUrl = null;
                    }

                    String u = (String) debugUrl;
                    debugPrefsService = DebugPrefsService.Companion.getInstance();
                    Object platform = null;
                    if (debugPrefsService != null) {
                        platform = debugPrefsService.getWebEnvironment();
                    }

                    // The server part fills the first %s and the environment the second; copyOf
                    // with length 2 keeps both values in an Object array passed as the format
                    // arguments.
                    url = String.format("https://web1srv%s.%s.tde.bank-test.example/app/bli-kund/privat?bankId=08999&platform=android", Arrays.copyOf(new Object[]{u, platform}, 2));
                }

                WebBrowserUtil.INSTANCE.openWebBrowser(
                        url,
                        fragment.requireActivity(),
                        "javaClass",
                        null,
                        false
                );
                break;
        }

    }

}
