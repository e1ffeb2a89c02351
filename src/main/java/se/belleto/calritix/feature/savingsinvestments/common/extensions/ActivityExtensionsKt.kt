/*
 * Activity-level helpers for the savings and investments screens: window insets for fragment
 * views, starting a navigation graph at a chosen destination, building the submenu tabs, and
 * starting login when needed. They read and change the views and the navigation controller they
 * are given, and keep no state of their own.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.applyBottomWindowInsets
import se.belleto.calritix.core.ui.extensions.applyTopWindowInsets
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.core.ui.extensions.findToolbar
import se.belleto.calritix.feature.periodtransactions.ui.DeferredRunnable
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.common.util.Authorization
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuViewCallbacks
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuViewLoadLayoutCallback
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * The returned callbacks must be registered with a fragment manager to take effect;
 * usesToolbarCallback is asked again for every fragment view that is created.
 */
fun Activity.createSavingsEdgeToEdgeFragmentLifecycleCallbacks(usesToolbarCallback: () -> Boolean): FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        // Bottom sheets pad only their toolbar for the bottom inset, since they sit at the bottom
        // of the screen.
        if (f is OakBottomSheetDialogFragment) {
            v.findToolbar()?.let { view -> view.applyBottomWindowInsets() }
        } else {
            // Other fragments pad their toolbar and app bar for the top inset.
            v.findToolbar()?.let { toolbar -> toolbar.applyTopWindowInsets() }
            v.findAppBarLayout()?.let { appBar -> appBar.applyTopWindowInsets() }

            // The root view is padded for the bottom inset only when the callback returns true at
            // the moment this view is created.
            if (usesToolbarCallback()) v.applyBottomWindowInsets()
        }
    }
}

/**
 * Inflates the given navigation graph with the given start destination and sets it on the nav host
 */
@Suppress("SameParameterValue")
fun BaseActivity.navigateToDestination(@IdRes navGraphId: Int, @IdRes destinationId: Int, args: Bundle?) {
    val navController = findNavControllerOrNull(R.id.nav_host)
    // The inflated graph's start destination is replaced, so args are handed to destinationId
    // rather than to the graph's own start.
    val navGraph = navController?.navInflater?.inflate(navGraphId)?.also {
        it.setStartDestination(destinationId)
    }
    // When there is no nav_host controller, or inflating fails to give a graph, the current graph
    // is left as it is.
    if (navGraph != null) {
        navController?.setGraph(navGraph, args)
    }
}

/**
 * Sets up the submenu tabs
 */
@Suppress("unused")
fun setupSubmenu(
    activity: FragmentActivity,
    submenuView: SubmenuView,
    activeMenuItem: SavingsInvestmentsSubmenuItem,
    categoryType: String?,
    withAuthorizationTabs: Boolean
) {
    // When authorization tabs are requested and Authorization.isAuthorized() returns true, the
    // view is left untouched.
    if (withAuthorizationTabs && Authorization.isAuthorized()) {
        return
    }
    val submenuRepo: SavingsInvestmentsSubmenu = SavingsInvestmentsSubmenu(activeMenuItem)
    submenuView.submenu = submenuRepo
    submenuView.setupContext = object : SubmenuViewCallbacks {
        override val activity: Activity = activity
        override val screenName: String? = categoryType
    }
    submenuView.setTabMode(TabLayout.MODE_SCROLLABLE)

    // Existing tabs are removed first, so calling this again does not add the items twice.
    submenuView.submenu?.let { submenu ->
        submenuView.removeAllTabs()
        submenu.items().forEachIndexed { index, submenuItem ->
            val tab = submenuView.newTab().also { it.setText(submenuItem.name) }
            // Tabs are added without selecting them, and the active item's position is then set
            // through selectedTabIndex.
            submenuView.addTab(tab, false)
            if (submenu.activeMenuItem.item == submenuItem) submenuView.selectedTabIndex = index
        }

        // The listener is registered only after all tabs have been added, so adding them does not
        // invoke it.
        submenuView.addOnTabSelectedListener(SubmenuViewLoadLayoutCallback(submenuView, submenu))
        submenuView.post(DeferredRunnable(submenuView, 2))
    }
}

/** Starts login if user is not logged in. The result is delivered to onActivityResult of this activity */
fun BaseActivity.startLoginIfNotLoggedIn(navId: Int, destinationId: Int) {
    // A logged-in session starts nothing, so no result comes back in that case.
    if (!sessionStore.currentSession().isLoggedIn) {
        // The result comes back to onActivityResult with request code 400; SlimLoginInformation
        // carries navId and destinationId to the login flow.
        startActivityForResult(createLoginIntent(this, SlimLoginInformation(navId, destinationId), null).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }, 400)
    }
}
