/*
 * Shows one message of a thread as a single list built from five Groupie sections, filled from the
 * view model's flows. onViewCreated binds the view and starts four collectors on the view
 * lifecycle: UI state, archive result, thread-history selection and attachment download state. A
 * UI state emission re-renders the sections through showMessageDetails, and a history selection
 * opens this same screen again for another message. A successful archive toggle shows a snackbar
 * and leaves the screen. The binding exists only between onViewCreated and onDestroyView, and
 * every use of it is null-safe.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.style.URLSpan
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.messaging.customitem.MessageBodyItem
import se.belleto.calritix.feature.messaging.databinding.FragmentMessageDetailsBinding
import se.belleto.calritix.feature.messaging.extensions.formatHtml
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.extensions.isInternalLink
import se.belleto.calritix.feature.messaging.extensions.setupResultListeners
import se.belleto.calritix.feature.messaging.model.FileAttachmentDownloadState
import se.belleto.calritix.feature.messaging.viewmodel.MessageDetailsUiState
import se.belleto.calritix.feature.messaging.viewmodel.MessageDetailsViewModel
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.styleSnackbar
import se.belleto.calritix.common.util.Router
import tracking.trackPageView

class MessageDetailsFragment : Fragment(R.layout.fragment_message_details), ManagedFragment {

    private val args: MessageDetailsFragmentArgs by navArgs()

    /**
     * The view model is scoped to this fragment and built by its Factory from the navigation
     * arguments, so it receives the same args this class reads directly.
     */
    private val viewModel: MessageDetailsViewModel by viewModels { MessageDetailsViewModel.Factory(args) }

    /**
     * The sections live as long as the fragment, not its view, so their contents survive a view
     * recreation until the next UI state rebuilds them.
     */
    private val infoSection = Section()
    private val detailsSection = Section()
    private val bodySection = Section()
    private val historySection = Section()
    private val attachmentsSection = Section()
    /**
     * Order of adding fixes the on-screen order: info banner, details, body, attachments, then
     * history, which differs from the declaration order above.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(infoSection)
        add(detailsSection)
        add(bodySection)
        add(attachmentsSection)
        add(historySection)
    }

    /**
     * Non-null only while the view exists; cleared in onDestroyView so the destroyed view
     * hierarchy is not kept alive.
     */
    private var binding: FragmentMessageDetailsBinding? = null

    /**
     * Safe calls turn this into a no-op when it runs before onViewCreated or after onDestroyView.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupManagedFragment(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        with(FragmentMessageDetailsBinding.bind(view)) {
            binding = this

            toolbar.title = getString(R.string.messaging_title)
            toolbar.setNavigationIcon(R.drawable.oak_ic_arrow_back)
            toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

            // The adapter outlives the view, so it is reattached to each new RecyclerView.
            recyclerView.adapter = adapter

            // Collectors run in the view lifecycle scope, so they are cancelled when the view is
            // destroyed and restarted with the next view. filterNotNull skips null values, such as
            // a state that has not been loaded yet.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.uiState
                    .filterNotNull()
                    .collect { showMessageDetails(it) }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // Only a true result acts, in showArchiveResult; false emissions are ignored
                // there.
                viewModel.messageArchiveResult
                    .collect { showArchiveResult(it) }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.threadHistoryDetails
                    .filterNotNull()
                    .collect {
                        // Each history selection opens another instance of this same screen for
                        // the chosen message, marked as coming from the thread history (or, for an archived
                        // thread, from the archive, which it is brought back from).
                        val source = if (args.sourceScreen == SourceScreen.ARCHIVE_SCREEN) SourceScreen.ARCHIVE_SCREEN else SourceScreen.THREAD_HISTORY
                        findNavController()
                            .navigate(MessageDetailsFragmentDirections.actionMessageDetailsFragmentSelf(it, source))
                    }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.attachmentDownloadState
                    .filterNotNull()
                    .collect { showAttachmentDownloadState(it) }
            }

            // The given callback navigates to the message box destination; what triggers it is set
            // up by the setupResultListeners extension.
            setupResultListeners {
                findNavController().navigate(R.id.new_message_box_fragment)
            }

            // Replying uses the thread link from the arguments, not the currently shown message.
            replyButton.setOnClickListener { findNavController().navigate(MessageDetailsFragmentDirections.actionMessageDetailsFragmentToMessageReplyFragment(args.threadLink)) }

            // Runs on every view creation, so returning to this screen from the back stack tracks
            // the page again.
            trackPageView("messaging/inbox/view-message", AdobeTracker)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The destructuring is positional, following the component order of MessageDetailsUiState.
     * Reordering that class's properties would silently swap these values.
     */
    private fun showMessageDetails(messages: MessageDetailsUiState) {
        val (subject, messageList, chatCodeClose, message, sent, fromName, attachmentsList, isAutoReply) = messages

        // The banner is added only when chatCodeClose is false and the thread has more than one
        // message. In every other case the section is left as it was.
        if (!chatCodeClose) {
            if (messageList.size > 1) {
                infoSection.update(
                    listOf(
                        OakInformationAreaItem(
                            OakText(
                                text = getString(R.string.messaging_closed_thread_info),
                            ),
                        ),
                        OakSpaceItem(OakSpacingSize.DEFAULT)
                    ),
                    true
                )
            }
        }

        // A null subject skips every remaining section and the reply button, so nothing below is
        // updated for that state.
        if (subject != null) {
            detailsSection.update(
                listOf(
                    OakHeaderActionItem(
                        headerText = OakText(
                            text = subject,
                        ),
                        actionText = OakText(
                            text = if (args.sourceScreen == SourceScreen.ARCHIVE_SCREEN) {
                                getString(R.string.messaging_thread_reset)
                            } else {
                                getString(R.string.messaging_thread_archive)
                            }

                        ),
                        onClickListener = {
                            viewModel.onToggleMessageArchiveStatus()
                        },
                    ),
                    OakSpaceItem(OakSpacingSize.DEFAULT),
                    OakFullBleedDividerItem(),
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(text = fromName)),
                        rightValueConfig = ValueConfig(
                            text = OakText(text = sent?.let { getRelativeDateLabel(context, it) }),
                        ),
                        rightSubValueConfig = ValueConfig(
                            text = OakText(
                                text = sent?.let {
                                    // Sent is parsed as an ISO timestamp with timezone and shown
                                    // as a short time. A null or unparseable value leaves the
                                    // right sub-value without text.
                                    DateTimeUtil.parseDate(it, null, DateTimeUtil.IsoWithTimezone)?.let { date ->
                                        DateTimeUtil.formatDate(DateTimeUtil.ShortTime, date)
                                    }
                                },
                            ),
                        ),
                    ),
                    OakFullBleedDividerItem(),
                ),
                true
            )

            // The button is shown exactly when chatCodeClose is true, the opposite of the
            // condition for the info banner.
            binding?.replyButton?.isVisible = chatCodeClose

            (if (isAutoReply == true) getString(
                R.string.messaging_message_auto_reply,
                message
            ) else message)?.let { messageContent ->
                bodySection.update(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        MessageBodyItem(
                            messageText = OakText(
                                text = messageContent.formatHtml(
                                    context = context,
                                    onLinkUri = { _, uri ->
                                        if (uri == null) return@formatHtml false
                                        if (uri.isInternalLink()) {
                                            Router.route(requireActivity(), uri)
                                            true
                                        } else {
                                            viewModel.openUrl(uri)
                                            true
                                        }
                                    },
                                ),
                            ),
                        ),
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                    ),
                    true
                )

                // If the message has an internal link, track the campaign ids of its internal links
                val hasInternalLink = Html.fromHtml(messageContent, Html.FROM_HTML_MODE_LEGACY)
                    .let { it.getSpans(0, it.length, URLSpan::class.java) }
                    .any { span -> runCatching { Uri.parse(span.url) }.getOrNull().isInternalLink() }
                // The HTML is parsed a second time to collect values. A URI that fails to parse
                // becomes null and is not counted as internal.
                if (hasInternalLink) {
                    val icidValues = Html.fromHtml(messageContent, Html.FROM_HTML_MODE_LEGACY)
                        .let { it.getSpans(0, it.length, URLSpan::class.java) }
                        .mapNotNull { span ->
                            val uri = runCatching { Uri.parse(span.url) }.getOrNull()
                            // The null check smart-casts uri for getQueryParameter. An internal
                            // link without an icid parameter contributes nothing.
                            if (uri.isInternalLink() && uri != null) uri.getQueryParameter("icid") else null
                        }
                    // With no icid values, no event is sent even though an internal link exists.
                    // For example, two internal links with icid values a and b give the campaign
                    // value "a;b".
                    if (icidValues.isNotEmpty()) {
                        val campaignValue = icidValues.joinToString(separator = ";")
                        val event = AdobeEvent("kontakten-nba-load")
                        // The page name is applied before the campaign and flag entries are added
                        // to the event data, and the finished event is then sent once.
                        ListItemUtils.applyPageName("messaging/inbox/view-message", event)
                        event.data[AdobeKey("postCampaign")] = AdobeValue(campaignValue)
                        event.data[AdobeKey("post1")] = AdobeValue(true)
                        event.data[AdobeKey("post3")] = AdobeValue(true)
                        AdobeTracker.trackEvent(event)
                    }
                }
            }

            // A null or empty list leaves the section as it was. Each attachment adds a row and a
            // divider after the leading space and divider, so three attachments give 2 + 3 × 2 = 8
            // items.
            if (attachmentsList?.isNotEmpty() == true) {
                attachmentsSection.update(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakFullBleedDividerItem()
                    ) +
                        attachmentsList.map { attachment ->
                            listOf(
                                OakListItem(
                                    leftDrawable = R.drawable.oak_ic_attachment,
                                    firstLineConfig = TextConfig(OakText(text = attachment.description), null),
                                    onItemClick = { viewModel.downloadAttachment(attachment) },
                                ),
                                OakFullBleedDividerItem()
                            )
                        }.flatten(),
                    true
                )
            }

            val printList = messageList
            // History is shown only for more than one message, and subList drops the first
            // element. For example, four messages give three rows, and the section holds space,
            // header, 3 × (divider + row), divider and space, which is 10 items.
            if (printList.size > 1) {
                val historyItems = mutableListOf<Item<*>>()

                historyItems.add(OakSpaceItem(OakSpacingSize.QUAD))
                historyItems.add(
                    OakHeaderItem(
                        title = OakText(
                            text = getString(R.string.messaging_new_message_history)
                        )
                    )
                )
                historyItems.addAll(
                    printList.subList(1, printList.size).map {

                        listOf(
                            OakFullBleedDividerItem(),
                            OakMessageItem(
                                firstLineConfig = OakMessageItem.TextConfig(
                                    text = OakText(
                                        text = it.fromName,
                                    )
                                ),
                                dateConfig = OakTextConfig(
                                    OakText(
                                        text = it.sent?.let { sentDate -> getRelativeDateLabel(context, sentDate) },
                                    ),
                                    null,
                                ),
                                type = OakMessageItem.Type.READ,
                                hasAttachment = it.attachment != null,
                                onClickListener = {
                                    viewModel.openMessageThreadHistory(it)
                                },
                            ),
                        )
                    }.flatten()
                )
                historyItems.add(OakFullBleedDividerItem())
                historyItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                // The second argument asks Groupie to detect moves while diffing the old and new
                // items.
                historySection.update(historyItems.toList(), true)
            }
        }
    }

    /**
     * Called for every archive result, but only a true result changes anything.
     */
    private fun showArchiveResult(archiveResult: Boolean) {

        if (archiveResult) {
            val confirmationText =
                if (args.sourceScreen == SourceScreen.ARCHIVE_SCREEN) {
                    getString(R.string.messaging_unarchive_message_success)
                } else {
                    getString(R.string.messaging_archive_message_success)
                }
            // The snackbar is anchored to the activity's content view rather than this fragment's
            // view, so it stays visible after the navigation below leaves this screen.
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                confirmationText,
                Snackbar.LENGTH_LONG
            ).also { snackbar ->
                snackbar.setAction(
                    getString(R.string.generic_ok),
                ) {
                    // The OK action only dismisses the snackbar.
                    snackbar.dismiss()
                }
            }.styleSnackbar()
            // After a successful toggle the screen is left, because the thread has moved out of
            // the list it was opened from (from an earlier message, past its thread too).
            if (args.historyMessage != null) findNavController().popBackStack(R.id.new_message_box_fragment, false)
            else findNavController().navigateUp()
        }

    }

    /**
     * Every state other than FileAttachmentReady is ignored here.
     */
    private fun showAttachmentDownloadState(state: FileAttachmentDownloadState) {
        if (state is FileAttachmentDownloadState.FileAttachmentReady) {
            // Any Throwable from opening the file, not only a missing viewer, shows the
            // no-PDF-reader dialog.
            try {
                state.file.openFile(requireContext())
            } catch (ex: Throwable) {
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment.
                AlertDialogFragment.newInstance(
                    title = OakText(
                        text = getString(R.string.error_no_pdf_reader_title),
                    ),
                    message = OakText(
                        text = getString(R.string.error_no_pdf_reader),
                    ),
                    positiveButtonText = OakText(
                        textRes = R.string.generic_ok
                    ),
                ).showDialog(childFragmentManager)
            }
        }

    }

}
