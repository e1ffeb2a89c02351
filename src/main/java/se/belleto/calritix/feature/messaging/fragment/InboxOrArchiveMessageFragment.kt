/*
 * Lists the message threads of either the inbox or the archive in one RecyclerView, fed by a
 * GroupAdapter whose sections always show in the order actions, info, messages. Creating the view
 * binds the adapter, clears the message and action sections, resets the view model, adds a
 * customer service entry for the inbox and then starts loading and observes the results. More
 * pages are requested each time the list cannot scroll further down. The arguments built by
 * newInstance decide inbox or archive and carry the base info link, which the new-message and
 * details screens receive.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.ManagedFragment
import androidx.core.os.BundleCompat
import se.belleto.calritix.feature.messaging.NavGraphMessageBoxDirections
import se.belleto.calritix.feature.messaging.model.MessageThread
import se.belleto.calritix.feature.messaging.databinding.FragmentMessagesRecyclerViewLoadingBinding
import se.belleto.calritix.feature.messaging.viewmodel.InboxOrArchiveMessageViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows the messages in the inbox folder or the archive folder.
 */
internal class InboxOrArchiveMessageFragment: Fragment(R.layout.fragment_messages_recycler_view_loading), ManagedFragment {
    /**
     * The factory reads requireArguments(), so the first access throws if the fragment has no
     * arguments; newInstance always sets them.
     */
    val viewModel: InboxOrArchiveMessageViewModel by viewModels {
        InboxOrArchiveMessageViewModel.Factory(requireArguments())
    }
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    var binding: FragmentMessagesRecyclerViewLoadingBinding? = null

    val messagesSection = Section()
    private val actionSection = Section()
    val infoSection = Section()

    /**
     * The sections belong to the fragment and outlive its view, which is why onViewCreated clears
     * them before refilling.
     */
    val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(actionSection)
        add(infoSection)
        add(messagesSection)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view so the fragment does not keep it while on the
        // back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindAdapter(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        /*
         * Clear the sections when the view is created.
         */
        messagesSection.clear()
        // Without this, re-creating the view would add the customer service entry and its spacers
        // a second time.
        actionSection.clear()

        // Runs before loadMessages further down, so loading starts from the view model's reset
        // state.
        viewModel.reset()

        binding = FragmentMessagesRecyclerViewLoadingBinding.bind(view).apply {
            recyclerView.adapter = adapter
        }

        // The decoration is added to each new RecyclerView, as the old one is gone with the
        // previous view.
        binding?.recyclerView?.addItemDecoration(
            OakItemDecoration.Builder(view.context).apply {
                // Spacer, divider and large attention items are left out of the decoration.
                addIgnoreItemViewType(R.layout.oak_attention_large_item)
                addIgnoreItemViewType(R.layout.oak_space_item)
                addIgnoreItemViewType(R.layout.oak_full_bleed_divider_item)
            }.decoration
        )

        setupScrollListener()

        val baseInfoLink =
            arguments?.let {
                // API 33 and later use the typed lookup; older versions fall back to the untyped
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(BUNDLE_ARGUMENT_MESSAGES_BASE_INFO_LINK, Link::class.java)
                else it.getParcelable<Link>(BUNDLE_ARGUMENT_MESSAGES_BASE_INFO_LINK)
            }

        // With arguments present but no archive flag, getBoolean returns false, so the entry still
        // shows; with no arguments at all the comparison is false and it does not.
        if (baseInfoLink != null) {
            // Only add this item if we are not on the archive fragment:
            if (arguments?.getBoolean(BUNDLE_ARGUMENT_IS_ARCHIVE_FRAGMENT) == false) {
                actionSection.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                actionSection.add(OakFullBleedDividerItem())
                actionSection.add(
                    OakListItem(
                        leftDrawable = R.drawable.oak_ic_chat,
                        firstLineConfig = TextConfig(OakText(R.string.messaging_customer_service_item_title), null),
                        onItemClick = {
                            // Start a new conversation with customer service
                            findNavController().navigate(
                                R.id.toWriteNewMessage,
                                bundleOf("baseInfoLink" to baseInfoLink),
                                navOptions {
                                    // Opening and returning use the same pair of animations.
                                    anim {
                                        enter = R.anim.activity_open_enter
                                        exit = R.anim.activity_close_exit
                                        popEnter = R.anim.activity_open_enter
                                        popExit = R.anim.activity_close_exit
                                    }
                                }
                            )
                        }
                    )
                )

                actionSection.add(OakFullBleedDividerItem())
                actionSection.add(OakSpaceItem(OakSpacingSize.DEFAULT))
            }

        }

        viewModel.loadMessages()

        viewModel.loadResult.observe(viewLifecycleOwner, LoadResultObserver@{
            when (it) {
                is MessagesLoadResult.Error -> {
                    // The error goes back to the view model instead of being shown here.
                    viewModel.onLoadMessagesError(it.error)
                }
                is MessagesLoadResult.Success -> {
                    // When the first page loads, the list is moved back to the top before the view
                    // model takes the new messages.
                    if (messagesSection.itemCount == 0) resetAndScrollUpRecyclerView()
                    viewModel.onLoadMessagesSuccess(it.messages)
                }
            }
        })
        // A fresh callbacks object is built for every emitted value.
        viewModel.content.observe(viewLifecycleOwner, Observer { content ->
            InboxOrArchiveMessageCallbacks(this, 0)(content)
        })
        viewModel.userBaseInfo.observe(viewLifecycleOwner) { InboxOrArchiveMessageCallbacks(this, 1)(it) }

        // Each kind of result opens itself through its own openInBrowser.
        viewModel.contentLinkClick.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is ContentLinkClickResult.External -> result.openInBrowser()
                is ContentLinkClickResult.Internal -> result.openInBrowser()
                is ContentLinkClickResult.InvalidContent -> result.openInBrowser()
            }
        })
    }

    private fun setupScrollListener() {
        // Besides user scrolling, RecyclerView also calls onScrolled with dx and dy of 0 after a
        // layout pass changes the visible range, so a first page too short to fill the screen
        // already asks for the next one.
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load more messages when the end of the list is reached
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.loadMessages()
                }
            }
        })
    }

    override fun onStart() {
        // The AppDynamics agent is told of each of the four lifecycle steps before the superclass
        // handles it.
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Kept as a no-op; visibility changes do not affect this list.
     */
    fun onVisibilityChanged(visible: Boolean) {
        // This fragment doesn't care
    }

    /** A thread opens in its details, which know the folder it is in. */
    fun onItemClicked(thread: MessageThread) {
        // Only an explicit true counts as archive; a missing flag opens the details as coming from
        // the inbox.
        val archive = arguments?.getBoolean(BUNDLE_ARGUMENT_IS_ARCHIVE_FRAGMENT) == true
        // BundleCompat gives the typed lookup on every API level, replacing the version check used
        // in onViewCreated.
        val baseInfoLink = arguments?.let { BundleCompat.getParcelable(it, BUNDLE_ARGUMENT_MESSAGES_BASE_INFO_LINK, Link::class.java) }
        // The thread's self link may be null when the thread has no links; it is passed on as is.
        findNavController().navigate(
            NavGraphMessageBoxDirections.toMessageDetails(
                if (archive) SourceScreen.ARCHIVE_SCREEN else SourceScreen.INBOX_SCREEN, thread.links?.self, baseInfoLink
            )
        )
    }

    /**
     * Scroll to 0 without animation
     */
    private fun resetAndScrollUpRecyclerView() {
        // Stopping any nested scroll first keeps a running fling from moving the list away from
        // the top again.
        binding?.recyclerView?.apply {
            stopNestedScroll()
            scrollToPosition(0)
        }
    }

    companion object {
        private const val BUNDLE_ARGUMENT_THREAD_MESSAGES_LINK = "argumentThreadMessagesLink"
        private const val BUNDLE_ARGUMENT_MESSAGES_BASE_INFO_LINK = "argumentMessagesBaseInfoLink"

        // When this is false, a customer service item is shown at the top of the list
        private const val BUNDLE_ARGUMENT_IS_ARCHIVE_FRAGMENT = "argumentIsArchiveFragment"

        /**
         * The keys written here are the ones read in onViewCreated, onItemClicked and, through
         * requireArguments, by the view model factory.
         */
        fun newInstance(isArchiveFragment: Boolean, threadMessagesLink: Link?, baseInfoLink: Link?) = InboxOrArchiveMessageFragment().apply {
            arguments = bundleOf(
                BUNDLE_ARGUMENT_THREAD_MESSAGES_LINK to threadMessagesLink,
                BUNDLE_ARGUMENT_MESSAGES_BASE_INFO_LINK to baseInfoLink,
                BUNDLE_ARGUMENT_IS_ARCHIVE_FRAGMENT to isArchiveFragment
            )
        }
    }
}
