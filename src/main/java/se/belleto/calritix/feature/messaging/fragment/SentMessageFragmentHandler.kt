/*
 * Serves the sent-messages screen as a function object whose mode picks one of two jobs. Mode 0
 * takes a view state and, only on Success, rebuilds the fragment's section from the messages held
 * by the fragment's view model. The state itself carries no list. A non-empty list becomes one
 * message row per message, and an empty list becomes a spacer followed by an info line. Any other
 * mode reads a sent-messages link from the fragment's arguments and returns a new
 * SentMessageViewModel built on it, so callers must cast the result by mode.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.ui.ManagedViewState
import androidx.core.os.BundleCompat
import se.belleto.calritix.feature.messaging.extensions.formatHtml
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.model.FolderMessage
import se.belleto.calritix.feature.messaging.viewmodel.SentMessageViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Mode 0 returns Unit; any other mode returns a SentMessageViewModel.
 */
class SentMessageFragmentHandler(private val fragment: SentMessageFragment, private val mode: Int) :
        (Any?) -> Any {
    override fun invoke(input: Any?): Any {
        return when (mode) {
            0 -> {
                fun invoke(state: ManagedViewState?) {
                    // Loading, Error and null states leave the section as it was.
                    if (state is ManagedViewState.Success) {
                        val section: Section = fragment.section
                        // The list is read from the view model at the time of the Success event,
                        // not from the state object.
                        val sentMessages: List<FolderMessage> = fragment.viewModel.messages
                        val items: List<Item<*>> =
                                if (sentMessages.size > 0) {
                                    fun invoke(sentMessages: List<FolderMessage>): List<Item<*>> {
                                        // The list is presized to the message count, since each
                                        // message adds exactly one row.
                                        val collection: MutableList<OakMessageItem> = ArrayList<OakMessageItem>(sentMessages.size)
                                        for (message: FolderMessage in sentMessages) {
                                            // Rows show the recipient name first, the subject
                                            // second and the HTML-formatted ingress third, all
                                            // typed READ. The attachment icon appears when
                                            // attachment is non-null. The item id hashes the
                                            // message id together with the layout id, so the same
                                            // message keeps its id across updates. Per
                                            // Objects.hash, ids hashing to 5 and 7 give 31 × (31 +
                                            // 5) + 7 = 1123. The click listener is built with 1,
                                            // the fragment and the message.
                                            val oakMessageItem =
                                                    OakMessageItem(
                                                            secondLineConfig =
                                                                    OakMessageItem.TextConfig(
                                                                            text =
                                                                                    OakText(
                                                                                            text = message.message.subject
                                                                                    )
                                                                    ),
                                                            firstLineConfig =
                                                                    OakMessageItem.TextConfig(
                                                                            text = OakText(text = message.message.toName)
                                                                    ),
                                                            thirdLineConfig =
                                                                    OakMessageItem.TextConfig(
                                                                            text =
                                                                                    OakText(
                                                                                            text =
                                                                                                    message.message.ingress
                                                                                                            .formatHtml(fragment.context, null)
                                                                                    )
                                                                    ),
                                                            type = OakMessageItem.Type.READ,
                                                            dateConfig =
                                                                    OakTextConfig(
                                                                            OakText(
                                                                                    text =
                                                                                            getRelativeDateLabel(
                                                                                                    fragment.context,
                                                                                                    message.message.sent
                                                                                            )
                                                                            ),
                                                                            null
                                                                    ),
                                                            hasAttachment = message.message.attachment != null,
                                                            itemId = Objects.hash(message.message.id, R.layout.oak_message_item).toLong(),
                                                            onClickListener =
                                                                    AccountClickListener2(
                                                                            1,
                                                                            fragment,
                                                                            message
                                                                    )
                                                    )
                                            collection.add(oakMessageItem)
                                        }
                                        return collection
                                    }
                                    invoke(sentMessages = sentMessages)
                                } else {
                                    // Empty folder: a default-size spacer keeps the info text off
                                    // the top edge.
                                    fun invoke(): List<Item<*>> {
                                        val messages: List<Item<*>> =
                                                listOf<Item<*>>(
                                                        OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
                                                        OakListItem(
                                                                firstLineConfig =
                                                                        TextConfig(
                                                                                OakText(
                                                                                        text =
                                                                                                fragment.getString(
                                                                                                        R
                                                                                                                .string
                                                                                                                .messaging_no_messages_in_sent_folder_info
                                                                                                )
                                                                                ),
                                                                                null
                                                                        )
                                                        )
                                                )
                                        return messages
                                    }
                                    invoke()
                                }
                        // Replaces the section body with the new rows; passing true lets the diff
                        // detect moved items as well as changes.
                        section.update(items, true)
                    }
                }
                // The nullable cast lets a null input through, which then does nothing.
                invoke(input as ManagedViewState?)
                // An explicit Unit is needed because this when branch is used as the return value.
                Unit
            }

            else -> {
                // Arguments are null when the fragment was created without a Bundle, and the link
                // is then null.
                val arguments: Bundle? = fragment.arguments
                val link: Link? =
                        if (arguments != null) {
                            // Returns null when the key is absent or holds no Link.
                            BundleCompat.getParcelable(arguments, "argumentSentMessagesLink", Link::class.java)
                        } else {
                            null
                        }
                // Each call in this mode builds a fresh view model; a null link is passed through
                // as is.
                SentMessageViewModel(link)
            }
        }
    }
}
