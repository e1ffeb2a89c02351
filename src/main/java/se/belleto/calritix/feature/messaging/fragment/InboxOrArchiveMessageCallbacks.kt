/*
 * Turns an integer id into one of four callbacks for the inbox or archive message screen, wrapping
 * the chosen lambda as a Function1 of Any? to Any? so callers invoke them all the same way. Id 0
 * takes a ThreadsResponse and rebuilds the fragment's messages section, id 1 takes a UserBaseInfo
 * and sets up the new-message button and sole-proprietorship notice, and id 2 takes an Int count
 * and toggles the loading indicator. Any other id builds the view model from the fragment's
 * arguments. The first three branches cast their argument, so a value of the wrong type for the id
 * throws ClassCastException.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Build
import android.view.View
import com.xwray.groupie.Item
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.datamodels.Link
import androidx.core.os.BundleCompat
import se.belleto.calritix.feature.marketdataclassification.ItemClickCallback
import se.belleto.calritix.feature.messaging.extensions.formatHtml
import se.belleto.calritix.feature.messaging.extensions.getRelativeDateLabel
import se.belleto.calritix.feature.messaging.model.ThreadsResponse
import se.belleto.calritix.feature.messaging.viewmodel.InboxOrArchiveMessageViewModel
import se.belleto.calritix.feature.messaging.viewmodel.UserBaseInfo
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The id is read once at construction, so an instance keeps one behaviour for its whole life; ids
 * 0, 1 and 2 return Unit, while the fallback returns the new view model.
 */
internal class InboxOrArchiveMessageCallbacks(
  fragment: InboxOrArchiveMessageFragment,
  id: Int,
) : Function1<Any?, Any?> by (if (id != 0) {
    if (id != 1) {
        if (id != 2) {
          { message: Any? ->
            val isArchiveFragment = fragment.arguments?.getBoolean("argumentIsArchiveFragment") ?: false
            // The archive screen gets no base-info link even if the arguments hold one, and a
            // missing flag above counts as inbox.
            val userBaseInfoLink = fragment.arguments?.takeIf { !isArchiveFragment }
              ?.let {
                BundleCompat.getParcelable(it, "argumentMessagesBaseInfoLink", Link::class.java)
              } as Link?
            val threadMessagesLink = fragment.arguments?.let {
              BundleCompat.getParcelable(it, "argumentThreadMessagesLink", Link::class.java)
            } as Link?
            InboxOrArchiveMessageViewModel(
              userBaseInfoLink = userBaseInfoLink,
              threadsLink = threadMessagesLink) }
        } else {
          { total : Any? ->
            val total = total as Int
            // A count of 0 or less hides the indicator; e.g. 2 shows it and 0 hides it.
            fragment.binding?.loadingIndicator?.visibility = if (total > 0) View.VISIBLE else View.GONE
            Unit }
        }
    } else {
      { data : Any? ->
        val data = data as UserBaseInfo
        if (data.canSeeMessages) {
          // Compared with == false, so a null arguments bundle leaves the button hidden, unlike
          // the view model branch, which treats the same case as inbox.
          if (fragment.arguments?.getBoolean("argumentIsArchiveFragment") == false) {
            fragment.binding?.let { binding ->
              binding.newMessageButton.visibility = View.VISIBLE
              binding.newMessageButton.setOnClickListener { ItemClickCallback(fragment, 1)() }
            }
          }
        }

        // The notice is only ever added: when the flag is false, the info section keeps whatever
        // it already held.
        if (data.isSoleProprietorship) {
          fragment.infoSection.update(
            listOf(
              OakAttentionLargeItem(
                OakAttention.Variant.PROMINENT,
                messageTextConfig = OakTextConfig(
                  OakText(R.string.messaging_sole_proprietorship_title),
                  null,
                ),
                supportingTextConfig = OakTextConfig(
                  OakText(R.string.messaging_sole_proprietorship_info),
                  null,
                ),
              ),
            ),
            true,
          )
        }
        Unit
      }
    }
} else {
    { data: Any? ->
      val data = data as ThreadsResponse?
      data?.threads?.let {
        // Runs only when the response and its threads list are non-null, but the rows are built
        // from the view model's threads, not from the response passed in.
        fragment.messagesSection.update(
          mutableListOf<Item<*>>().apply {
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            if (fragment.arguments?.getBoolean("argumentIsArchiveFragment") == false) {
                ListItemUtils.addHeaderItems(this)
            }
            val messages = fragment.viewModel.threads

            // An empty thread list gives one placeholder row instead of message items.
            if (messages.size > 0) {
              addAll(
                messages.map { item ->
                val lastMessage = item.lastMessage
                val numberOfMessages = item.numberOfMessages
                // The second line reads e.g. "Subject (3)" for a three-message thread and just
                // "Subject" for one, with out-of-office replies wrapped in the auto-reply string;
                // any unread message marks the thread UNREAD, and hashing the thread id with the
                // layout id keeps the item id stable across updates.
                OakMessageItem(
                    thirdLineConfig = OakMessageItem.TextConfig(text = OakText(item.lastMessage.ingress.formatHtml(fragment.context, null))),
                    firstLineConfig = OakMessageItem.TextConfig(text = OakText(item.lastMessage.fromName)),
                    secondLineConfig =
                        OakMessageItem.TextConfig(
                          text =
                            OakText(
                              "${if (lastMessage.outOfOfficeMessage) {
                                fragment.getString(R.string.messaging_auto_reply_title, lastMessage.subject)
                              } else {
                                lastMessage.subject
                              }}${if (numberOfMessages > 1) {
                                " ($numberOfMessages)"
                              } else {
                                ""
                              }}"
                            )
                        ),
                    dateConfig = OakTextConfig(OakText(getRelativeDateLabel(fragment.context, item.lastMessage.sent)), null),
                    type = if (item.numberOfUnread > 0) OakMessageItem.Type.UNREAD else OakMessageItem.Type.READ,
                    hasAttachment = item.hasAttachment,
                    itemId = Objects.hash(item.id, R.layout.oak_message_item).toLong(),
                    onClickListener = { fragment.onItemClicked(item) }
                )
                }
              )
            } else {
                // A second spacer follows the top one; the text row then checks == true, so a
                // missing bundle shows the inbox wording.
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(
                OakListItem(
                    firstLineConfig =
                        TextConfig(
                            OakText(
                                if (fragment.arguments?.getBoolean("argumentIsArchiveFragment") == true) {
                                fragment.getString(
                                    R.string.messaging_no_messages_in_archived_folder_info
                                )
                                } else {
                                fragment.getString(
                                    R.string.messaging_no_messages_in_inbox_info
                                )
                                }
                            ),
                            null,
                        ),
                   ),
                )
            }
          },
          true,
        )
      }
      Unit
    }
})
