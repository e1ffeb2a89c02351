/*
 * Shows the "missing_entitlements" screen and logs one page view for it through either the V2
 * tracker or the V1 Analytics call, as a feature flag decides. It reads two boolean extras from
 * the hosting activity's intent and checks that the required views exist. It then wires the
 * toolbar and system back so both end in finishWithNavigation. That method either launches a fresh
 * start intent before finishing the activity, or only finishes it, which returns to whatever is
 * beneath it.
 */
package se.belleto.calritix.feature.artus

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.createStartIntent
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbarWithIcon
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.utils.OakText
import tracking.trackPageView

class ArtusFragment : Fragment(R.layout.fragment_artus) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Exactly one tracking call fires on each onViewCreated: the flag selects trackPageView
        // with AdobeTracker, otherwise Analytics.trackScreen.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            trackPageView("missing_entitlements", AdobeTracker)
        } else {
            Analytics.trackScreen("missing_entitlements")
        }

        // Both flags come from the activity's intent, not from fragment arguments, and default to
        // false when absent.
        val showHamburgerMenu = requireActivity().intent.getBooleanExtra("showHamburgerMenu", false)
        val artusKeepBackStack =
            requireActivity().intent.getBooleanExtra("artusKeepBackStack", false)

        // Bind the required views; a missing one is reported by its resource name.
        var missingId = R.id.artus_Image
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.artus_Image) != null) {
            missingId = R.id.artus_message
            if (ViewBindings.findChildViewById<OakBodyHeader>(view, R.id.artus_message) != null) {
                missingId = R.id.toolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                if (toolbar != null) {
                    // There are three toolbar cases. With the hamburger and new navigation, the
                    // action calls finishWithNavigation(false), which launches the start intent.
                    // With the hamburger and old navigation, a menu icon calls
                    // finishWithNavigation(true), which only finishes. Without the hamburger,
                    // artusKeepBackStack decides.
                    if (showHamburgerMenu) {
                        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                            toolbar.setupToolbar(OakText(R.string.artus_title)) {
                                finishWithNavigation(false)
                            }
                        } else {
                            // The menu icon gets its own content description string; its click
                            // does not open a drawer here but finishes the activity without
                            // launching anything.
                            toolbar.setupToolbarWithIcon(
                                OakText(R.string.artus_title),
                                R.drawable.ic_menu_24dp,
                                { finishWithNavigation(true) },
                                R.string.appbar_menu_description
                            )
                        }
                    } else {
                        toolbar.setupToolbar(OakText(R.string.artus_title)) {
                            finishWithNavigation(artusKeepBackStack)
                        }
                    }

                    // Tying the callback to viewLifecycleOwner removes it when the view is
                    // destroyed. Back always uses artusKeepBackStack, even when the toolbar took
                    // the hamburger branch with a fixed value.
                    requireActivity().onBackPressedDispatcher.addCallback(
                        viewLifecycleOwner,
                        object : OnBackPressedCallback(true) {
                            override fun handleOnBackPressed() {
                                finishWithNavigation(artusKeepBackStack)
                            }
                        }
                    )
                    // Returning here skips the missing-view error below.
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * If artusKeepBackStack is false, a start intent built with the current new-navigation setting
     * is launched before finishing. If it is true, the activity only finishes.
     */
    fun finishWithNavigation(artusKeepBackStack: Boolean) {
        if (!artusKeepBackStack) {
            startActivity(
                createStartIntent(requireContext(), NavigationConfigs.ShowNewNavigation.isEnabled())
            )
        }

        // finish runs in both branches, after any startActivity call.
        requireActivity().finish()
    }
}
