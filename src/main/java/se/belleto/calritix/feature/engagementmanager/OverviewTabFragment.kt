/*
 * Hosts the engagement manager's tabbed pager and adds its options menu. onViewCreated binds the
 * view, turns off swiping, installs the adapter and registers OverviewTabFragmentMenuProvider for
 * the view lifecycle. A TabLayoutMediator that links the tab titles to the pager is created in
 * onResume and detached in onPause. The view model is scoped to the activity, so the menu provider
 * reads category ids from the same instance that other fragments of that activity use.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.engagementmanager.databinding.FragmentTabLayoutBinding
import se.belleto.calritix.feature.transactions.category.viewmodel.EMConnectedAccountsViewModel

open class OverviewTabFragment : Fragment(R.layout.fragment_tab_layout), ManagedFragment {
    val viewModel: EMConnectedAccountsViewModel by activityViewModels()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view; onResume and callers must check for null.
     */
    private var binding: FragmentTabLayoutBinding? = null

    private var mediator: TabLayoutMediator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AwesomeActivity)?.setToolbarTitle(R.string.engagementmanager_title)

        val binding = FragmentTabLayoutBinding.bind(view)
        // With swiping off, the user changes pages only by selecting tabs through the mediator.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = OverviewStateAdapter(this)
        // The menu provider added next is tied to viewLifecycleOwner at RESUMED. Its items show
        // only while the view is resumed, and it is removed when the view is destroyed.
        this.binding = binding
        (requireActivity() as ComponentActivity).addMenuProvider(
            OverviewTabFragmentMenuProvider(this),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    override fun onDestroyView() {
        // Cleared before super, so nothing keeps the binding of the view being destroyed.
        binding = null

        super.onDestroyView()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        // Detaching unlinks the tabs from the pager. Clearing the field pairs with onResume, which
        // builds a new mediator each time.
        mediator?.detach()
        mediator = null
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()

        // This runs on every resume, so a new mediator replaces the one detached in onPause each
        // time the fragment comes back; binding is null only when there is no view.
        binding?.apply {
            mediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = getString(
                    when (position) {
                        // Position 0 gets the next-30-days title, and every other position gets
                        // the all title.
                        0 -> R.string.next_30_days_tab
                        else -> R.string.all_tab
                    }
                )
            }.also { it.attach() }
        }
    }

    override fun setLoading(loading: Boolean) {
        // Looks up the indicator on each call; when there is no view or no such id, the call does
        // nothing.
        view?.findViewById<View>(R.id.loading_indicator)?.setVisibility(if (loading) View.VISIBLE else View.GONE)
    }
}
