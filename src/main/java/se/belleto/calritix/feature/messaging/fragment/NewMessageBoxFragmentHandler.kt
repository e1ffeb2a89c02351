/*
 * Handles two jobs for the new message box screen, picked by which constructor built the instance:
 * either wiring up the folder pager once message links arrive, or showing a view state. In the
 * pager mode, the fetched links go onto a new adapter for the three folders. The pager gets a
 * page-change callback, an offscreen limit and that adapter, and a mediator titles the tabs. In
 * the state mode, the input drives the loading spinner, a network error dialog or an error banner.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.messaging.adapter.NewMessageBoxAdapter
import se.belleto.calritix.feature.messaging.databinding.FragmentMessageBoxNewBinding
import se.belleto.calritix.feature.messaging.model.MessagesFetchLinks
import se.belleto.calritix.ui.tab.OakTabLayout

/**
 * Both public constructors take the same two arguments in swapped order, so argument order alone
 * sets mode to 0 or 1.
 */
class NewMessageBoxFragmentHandler private constructor(
        private val mode: Int,
        private val fragment: NewMessageBoxFragment,
        private val binding: FragmentMessageBoxNewBinding
) : (Any?) -> Unit {

    // Sets up the pager and tabs once the message links are fetched
    constructor(fragment: NewMessageBoxFragment, binding: FragmentMessageBoxNewBinding) : this(0, fragment, binding)

    // Reacts to view state changes
    constructor(binding: FragmentMessageBoxNewBinding, fragment: NewMessageBoxFragment) : this(1, fragment, binding)

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                // Throws if the input is null or not a MessagesFetchLinks, so this mode must only
                // be fed fetched links.
                val links = input as MessagesFetchLinks
                val adapter: NewMessageBoxAdapter = NewMessageBoxAdapter(fragment)
                adapter.inboxMessagesLink = links.fetchInboxMessagesLink
                adapter.sentMessagesLink = links.fetchSentMessagesLink
                adapter.archiveMessagesLink = links.fetchArchiveMessagesLink
                adapter.baseInfoLink = links.canCreate

                val viewPager: ViewPager2 = binding.viewPager
                viewPager.registerOnPageChangeCallback(TabLayoutPageChangeListener(viewPager))

                val tabLayout: OakTabLayout = binding.tabLayout
                tabLayout.visibility = View.VISIBLE

                // The offscreen limit is set before the adapter so neighbouring folder pages are
                // kept alive from the first layout.
                val offsetLimit: Int = fragment.resources.getInteger(R.integer.offscreen_page_limit)
                viewPager.setOffscreenPageLimit(offsetLimit)
                viewPager.setAdapter(adapter)

                // Position 0 is titled inbox and 1 sent; any other position falls to archived, so
                // the adapter is expected to expose three pages.
                TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    tab.text = fragment.getString(
                        when (position) {
                            0 -> R.string.messaging_box_inbox
                            1 -> R.string.messaging_box_sent
                            else -> R.string.messaging_box_archived
                        }
                    )
                }.attach()
            }

            else -> {
                // This local function shadows the member invoke and narrows the input to a
                // nullable ManagedViewState.
                fun invoke(input: ManagedViewState?) {
                    // Only Loading shows the spinner; every other state, null included, hides it.
                    binding.loadingView.visibility = if (input is ManagedViewState.Loading) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The dialog takes precedence: an Error with showDialog set never shows the
                    // banner. An Error with showDialog unset and no errors only hides the spinner.
                    if (input is ManagedViewState.Error && input.showDialog) {
                        fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                    } else if (input is ManagedViewState.Error && input.errors.isNotEmpty()) {
                        binding.contentLayout.visibility = View.GONE
                        binding.errorBanner.apply {
                            visibility = View.VISIBLE
                            setMessageText(input.errors.firstOrNull()?.message.toString())
                        }
                    }
                }
                // A null input passes this cast and only hides the loading view.
                invoke(input as ManagedViewState?)
            }
        }
    }
}
