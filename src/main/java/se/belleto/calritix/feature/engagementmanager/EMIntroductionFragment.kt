/*
 * Shows the introduction as a swipeable ViewPager2 of three pages with a page-indicator
 * decoration. Each page is an EMInformationPageFragment that receives its index under
 * "page_number". While its view is resumed, the fragment also adds a settings menu to the host
 * activity, and the help item opens the overview help bottom sheet. The binding exists only
 * between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.engagementmanager.databinding.FragmentPageIndicatorBinding
import se.belleto.calritix.ui.decorator.OakPageIndicatorItemDecorator

class EMIntroductionFragment : Fragment(R.layout.fragment_page_indicator) {

    private var _binding: FragmentPageIndicatorBinding? = null
    private val binding: FragmentPageIndicatorBinding
        get() = requireNotNull(_binding) { "Binding for $this is not available" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contentView = view
        val viewHierarchy = contentView

        val requiredIds = arrayOf(
            R.id.view_pager
        )

        val missingViewId = requiredIds.firstOrNull { ViewBindings.findChildViewById<View>(viewHierarchy, it) == null }
        if (missingViewId != null) {
            val name = viewHierarchy.resources.getResourceName(missingViewId)
            throw NullPointerException("Missing required view with ID: $name")
        }

        this._binding = FragmentPageIndicatorBinding(
            viewHierarchy as ConstraintLayout,
            ViewBindings.findChildViewById<ViewPager2>(viewHierarchy, R.id.view_pager)!!
        )

        binding.viewPager.addItemDecoration(
            OakPageIndicatorItemDecorator(
                requireContext(),
                true
            )
        )

        // Passing the fragment itself makes the pages child fragments that follow this fragment's
        // lifecycle.
        binding.viewPager.adapter = IntroPageAdapter(this)

        // Bound to viewLifecycleOwner at RESUMED, so the menu is removed when the view leaves the
        // resumed state. A recreated view therefore does not stack duplicate menu items.
        this.requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.settings, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_help -> {
                        // Uses the activity's fragment manager, not the child one. If the fragment
                        // is detached, nothing is shown, but the click is still consumed.
                        val parentfragmentManager = activity?.supportFragmentManager
                        if (parentfragmentManager != null) {
                            OverviewHelpBottomSheetFragment().show(
                                parentfragmentManager, "OverviewHelpBottomSheetFragment",
                            )
                        }
                        true
                    }
                    else -> false
                }
            }
        }, this.viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive by this fragment.
        this._binding = null
    }

    inner class IntroPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Fixed at three pages, so createFragment receives positions 0, 1 and 2.
         */
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            val emInformationPageFragment = EMInformationPageFragment()
            emInformationPageFragment.arguments = bundleOf("page_number" to position)
            return emInformationPageFragment
        }
    }
}
