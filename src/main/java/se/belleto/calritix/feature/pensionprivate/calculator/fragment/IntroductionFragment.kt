/*
 * The calculator's introduction screen. It wires two link buttons and a continue button that
 * navigates into the calculator flow. It sets up the toolbar in one of two styles depending on the
 * new-navigation flag, adds a reminder action with a badge, and shows the pension tab bar with the
 * calculate tab selected. All setup happens in onViewCreated on a binding to a root view inside
 * the fragment layout, and each resume reports the screen to analytics.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupWithMenuIcon
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.pensionprivate.calculator.activity.PensionCalculatorActivity
import se.belleto.calritix.feature.pensionprivate.common.extension.setupTabLayout
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentCalculatorIntroductionBinding
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText

class IntroductionFragment : Fragment(R.layout.fragment_calculator_introduction){
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is made on the calculatorIntroductionRootView child rather than on the
        // fragment view itself, so the binding's root is that child.
        val binding = FragmentCalculatorIntroductionBinding.bind(view.findViewById(R.id.calculatorIntroductionRootView))
        with(binding) {
            binding.personalDataHandlingLinkButton.setOakLinkClickListener(PersonalDataLinkListener(this@IntroductionFragment))
            binding.retirementAgeLinkButton.setOakLinkClickListener(RetirementAgeLinkListener(this@IntroductionFragment))
            binding.continueButton.setOnClickListener {
                findNavController().navigate(IntroductionFragmentDirections.actionIntroductionFragmentToCalculatorFlowParentFragment())
            }

            (activity as? PensionCalculatorActivity)?.setupToolbarForWebViewFragment(false)
            toolbar.isVisible = true
            // With the flag on, the navigation button acts as back through the activity's back
            // dispatcher. With it off, a menu icon opens the drawer from the start edge; this does
            // nothing unless the host activity implements NavigationDrawerCallbacks and has a
            // drawer.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                binding.toolbar.setupToolbar(
                    title = OakText(R.string.pension_generic_title),
                    onNavigationClick = { activity?.onBackPressedDispatcher?.onBackPressed() },
                )
            } else {
                binding.toolbar.setupWithMenuIcon(
                    title = OakText(R.string.pension_generic_title),
                    icon = R.drawable.ic_menu_24dp,
                    onClick = {
                        (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
                    },
                    iconDescription = R.string.appbar_menu_description,
                )
            }

            val reminderToolbarMenu = ToolbarActionMenu(toolbar.menu, activity?.menuInflater)
            reminderToolbarMenu.listener = object : ToolbarActionMenu.ToolbarActionMenuListener {
                // Action id of the reminder entry in the toolbar menu
                override fun getVisibleActions(): IntArray = intArrayOf(3)

                // actionId is ignored, so any action this menu shows opens the reminder bottom
                // sheet.
                override fun onActionSelected(actionId: Int, item: MenuItem) {
                    this@IntroductionFragment.navigateSafely(
                        ActionOnlyNavDirections(R.id.action_IntroductionFragment_to_reminderBottomSheetFragment)
                    )
                }
            }
            // The badge reads the reminder state once, here, and does not observe it, so it shows
            // the value from when the view was created.
            reminderToolbarMenu.updateRemindersBadge(false, reminderRepository.reminderState.value)
            reminderToolbarMenu.refreshMenuItems()

            pensionTopTabLayout.isVisible = true
            // The fragment's startActivity is handed to the tab layout, and the calculate tab is
            // marked as the current one.
            pensionTopTabLayout.setupTabLayout(::startActivity, TabViews.CALCULATE, activity)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Tracked on every resume, not only on first display, so returning to this screen counts
     * again.
     */
    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("pension/calculator/help")
    }
}
