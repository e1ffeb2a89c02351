/*
 * Binds a chat conversation to a RecyclerView: one header row at the top holding a disclaimer
 * link, then one row per ConversationItem. For each item, onBindViewHolder first resets the
 * recycled row's widths, drawables, text style and animation callbacks. It then sets accessibility
 * focus, alignment and content by origin type, bottom spacing by the item's place in a message
 * group, and finally a bubble background. buildMessageText turns message blocks into bulleted,
 * numbered or HTML-styled spans, and buildAccessibilityText builds a spoken prefix that depends on
 * that same text. Clicks on the disclaimer and on answer links go to the owning fragment.
 */
package se.belleto.calritix.customerservice.adapter

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.DrawableMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.customerservice.VirtualAssistantFragment
import se.belleto.calritix.customerservice.model.ConversationItem
import se.belleto.calritix.customerservice.util.OrderedListSpan
import se.belleto.calritix.customerservice.util.isOptionalNode
import se.belleto.calritix.customerservice.viewholder.ConversationHeaderViewHolder
import se.belleto.calritix.customerservice.viewholder.ConversationItemViewHolder
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.lib.accessibility.extensions.isAccessibilityEnabled
import se.belleto.calritix.list.adapter.HeaderFooterRecyclerAdapter
import se.belleto.calritix.ui.button.OakLink

/**
 * The data set is handed to the base adapter; the fragment receives disclaimer clicks and the
 * values of tapped answer links.
 */
internal class ConversationAdapter(
    dataSet: ArrayList<ConversationItem>,
    private val fragment: VirtualAssistantFragment
) : HeaderFooterRecyclerAdapter<ConversationItem>(dataSet),
    HtmlToSpanBuilder.TagClickListener {

    /**
     * These helpers take no adapter state; buildMessageText gets its Context from
     * ApplicationContext and throws if that context is null.
     */
    companion object {

        /**
         * Returns a spanned string made from the item's message blocks, or the item's plain text
         * when there are no blocks. A block of type "listItem" gets a bullet drawable in its
         * margin, and a block of type "orderedListItem" gets a number. Any other type is parsed as
         * HTML with the tag styles below. Blocks are joined by one newline, with none after the
         * last.
         */
        private fun buildMessageText(conversationItem: ConversationItem): CharSequence? {
            val messageBlocks = conversationItem.messageBlocks
            return if (!messageBlocks.isNullOrEmpty()) {
                val context = ApplicationContext.context!!
                val builder = SpannableStringBuilder()
                // Numbering of ordered list items runs across the whole message
                var orderedIndex = 1
                // Example: blocks [text, orderedListItem, orderedListItem, listItem] give "1." and
                // "2." to the two ordered items, and the counter is never reset inside one
                // message.
                messageBlocks.forEachIndexed { index, block ->
                    val blockText: CharSequence? = when (block.type) {
                        "listItem" -> {
                            // The trailing newline closes the paragraph, so the span covers
                            // exactly this item; the separator added after the block then adds a
                            // further line break.
                            val spannable = SpannableString(block.text?.plus("\n"))
                            val bullet = ContextCompat.getDrawable(context, R.drawable.chat_bullet_icon)
                            // If the bullet drawable cannot be loaded, the span object passed here
                            // is null.
                            spannable.setSpan(
                                bullet?.let {
                                    DrawableMarginSpan(
                                        it,
                                        context.resources.getDimensionPixelSize(R.dimen.virtual_assistant_unorderedspan_width)
                                    )
                                },
                                0,
                                spannable.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannable
                        }

                        "orderedListItem" -> {
                            val spannable = SpannableString(block.text?.plus("\n"))
                            spannable.setSpan(
                                OrderedListSpan(
                                    context.resources.getDimensionPixelSize(R.dimen.virtual_assistant_orderedspan_width),
                                    "$orderedIndex."
                                ),
                                0,
                                spannable.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            // Incremented only after the span has used the current value, so the
                            // first ordered item shows "1.".
                            orderedIndex++
                            spannable
                        }

                        else -> {
                            val text = block.text
                            if (text != null) {
                                // Maps HTML tag names to text appearance styles; links use the
                                // same link style as answer-link rows.
                                val tagStyleMap = hashMapOf(
                                    "a" to R.style.VirtualAssistantLink,
                                    "b" to R.style.OakC3,
                                    "i" to R.style.VirtualAssistantItalic,
                                    "strong" to R.style.OakC3,
                                    "li-linespacing" to R.style.OakC2,
                                    "ol-itemnumber" to R.style.VirtualAssistantLink,
                                    "ul-bullet" to R.style.VirtualAssistantLink
                                )
                                HtmlToSpanBuilder(text, tagStyleMap, null, null)
                                    .convert(context)
                            } else {
                                null
                            }
                        }
                    }
                    builder.append(blockText)
                    // Adds a separator only between blocks, so a single-block message has no
                    // trailing newline.
                    if (messageBlocks.size - 1 != index) {
                        builder.append("\n")
                    }
                }
                builder
            } else {
                // Reached when messageBlocks is null or empty; this may itself be null, which
                // callers treat as "no message".
                conversationItem.text
            }
        }

        private fun buildAccessibilityText(conversationItem: ConversationItem, context: Context): String {
            val originType = conversationItem.originType
            val title = conversationItem.title

            return if (originType == ConversationItem.OriginType.QUESTION) {
                context.getString(R.string.virtual_assistant_accessibility_i_wrote)
            } else if (buildMessageText(conversationItem) != null) {
                context.getString(R.string.virtual_assistant_accessibility_wrote, title)
            } else {
                context.getString(R.string.virtual_assistant_accessibility_options_text, title)
            }
        }
    }

    /**
     * Declares no members.
     */
    interface ConversationAdapterListener
    
    /**
     * View type 0 is the header; every other type is a conversation row, matching
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as ConversationHeaderViewHolder).apply {
                // The header only wires the disclaimer click to the fragment and makes both header
                // views visible.
                disclaimerButton.setOakLinkClickListener {
                    fragment.onDisclaimerClicked()
                }
                disclaimerButton.visibility = View.VISIBLE
                infoText.visibility = View.VISIBLE
            }
            return
        }

        // A missing item leaves the recycled row as it was.
        val conversationItem = getItem(position) ?: return
        val title = conversationItem.title
        val originType = conversationItem.originType
        val conversationItemViewHolder = holder as ConversationItemViewHolder
        val titleText = conversationItemViewHolder.headerText
        val persistentEventContainer = conversationItemViewHolder.eventContainer
        val staticEventText = conversationItemViewHolder.eventText
        val animatedEventText = conversationItemViewHolder.eventWithDotsText
        val rightSpacer = conversationItemViewHolder.rightSpace
        val leftSpacer = conversationItemViewHolder.leftSpace
        val animatedDots = conversationItemViewHolder.eventDots
        val messageContainer = conversationItemViewHolder.messageContainer
        val messageText = conversationItemViewHolder.messageText
        val context = titleText.context

        // A null group type is treated as a standalone message for all later layout and background
        // choices.
        val multiMessageType = conversationItem.multiMessageType ?: ConversationItem.MultiMessageType.NONE
        val containerParams =
            messageContainer.layoutParams as FrameLayout.LayoutParams
        // Rows are recycled, so any width, drawable, text style or animation callback set by an
        // earlier bind is reset here before this item's branch applies its own.
        containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        val messageTextParams =
            messageText.layoutParams as FrameLayout.LayoutParams
        messageTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        messageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        messageText.setTextAppearance(R.style.OakC2)
        val animatedVectorDrawable =
            animatedDots.drawable as AnimatedVectorDrawable
        // Drops the looping callback from an earlier bind, so dots reused by a non-animated row do
        // not restart themselves.
        animatedVectorDrawable.clearAnimationCallbacks()
        // True when there is a title and the item is standalone or the first of a group. In that
        // case the title is made visible further down.
        val isTitleHidden = title != null && (multiMessageType == ConversationItem.MultiMessageType.NONE || multiMessageType == ConversationItem.MultiMessageType.TOP)
        if (context.isAccessibilityEnabled()) {
            val isMessage = originType == ConversationItem.OriginType.ANSWER || originType == ConversationItem.OriginType.QUESTION
            // With a visible title, the whole row becomes one focus target whose description is
            // the spoken prefix followed by the message. Example: an ANSWER titled "Bot" reads the
            // "wrote" string with "Bot", then the message text.
            if (isMessage && isTitleHidden) {
                titleText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                conversationItemViewHolder.itemLayout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                messageText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                conversationItemViewHolder.itemLayout.contentDescription =
                    if (buildMessageText(conversationItem) == null) {
                        buildAccessibilityText(conversationItem, conversationItemViewHolder.itemLayout.context)
                    } else {
                        buildAccessibilityText(conversationItem, conversationItemViewHolder.itemLayout.context) +
                                buildMessageText(conversationItem)
                    }
            } else if (isMessage) {
                messageText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                conversationItemViewHolder.itemLayout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            } else if (originType == ConversationItem.OriginType.ANSWER_LINK) {
                conversationItemViewHolder.itemLayout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
                titleText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                // Link options that are no longer enabled are left out of accessibility
                // navigation.
                if (conversationItem.messageState == ConversationItem.MessageState.ENABLED) {
                    messageText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                } else {
                    messageText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
            } else if (originType == ConversationItem.OriginType.STATE_LEFT_ALIGNED) {
                conversationItemViewHolder.itemLayout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                conversationItemViewHolder.itemLayout.contentDescription = conversationItem.text
                staticEventText.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else if (originType == ConversationItem.OriginType.STATE_LEFT_ALIGNED_DOTS_ANIM) {
                conversationItemViewHolder.itemLayout.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                conversationItemViewHolder.itemLayout.contentDescription = conversationItem.text
            }
        }

        // A null origin type changes nothing in this block, so alignment, text and visibilities
        // stay as the recycled row left them.
        when (originType) {
            null -> Unit

            ConversationItem.OriginType.QUESTION -> {
                rightSpacer.visibility = View.GONE
                // The visible left spacer pushes the bubble to the right edge, where the user's
                // own questions appear.
                leftSpacer.visibility = View.VISIBLE
                containerParams.gravity = Gravity.RIGHT
                titleText.gravity = Gravity.RIGHT
                messageText.text = conversationItem.text
                messageText.setTextColor(context.getColor(R.color.oak_alias_text_high))
                messageText.contentDescription = conversationItem.text
                messageText.isClickable = false

                persistentEventContainer.visibility = View.GONE
                messageText.visibility = View.VISIBLE
                // Only questions can show the error line; every other branch hides it.
                conversationItemViewHolder.errorText.visibility = if (conversationItem.showError) View.VISIBLE else View.GONE
            }

            ConversationItem.OriginType.ANSWER,
            ConversationItem.OriginType.ANSWER_LINK -> {
                rightSpacer.visibility = View.VISIBLE
                leftSpacer.visibility = View.GONE
                containerParams.gravity = Gravity.LEFT
                titleText.gravity = Gravity.LEFT

                if (originType == ConversationItem.OriginType.ANSWER) {
                    // A null message hides the text view, leaving only the title and background.
                    val message = buildMessageText(conversationItem)
                    messageText.text = message
                    messageText.setTextColor(context.getColor(R.color.oak_alias_text_high))
                    messageText.contentDescription = message
                    messageText.isClickable = false
                    messageText.visibility = if (message != null) View.VISIBLE else View.GONE
                } else {
                    // Applied before setTextColor, because a text appearance can set a color and
                    // the enabled or disabled link color must win.
                    messageText.setTextAppearance(R.style.VirtualAssistantLink)
                    messageText.setOnClickListener {
                        // Submits the action's value as if it were typed input, or an empty string
                        // when the item has no action.
                        fragment.onInputSubmitted(conversationItem.action?.value.orEmpty())
                    }
                    messageText.text = conversationItem.action?.label
                    messageText.isClickable = true
                    // The spoken description uses the item's text plus a link suffix, while the
                    // label shown on screen comes from the action.
                    messageText.contentDescription = conversationItem.text +
                            context.getString(R.string.virtual_assistant_option_link_content_description_suffix)

                    messageText.setTextColor(
                        if (conversationItem.messageState == ConversationItem.MessageState.ENABLED) {
                            context.getColor(R.color.cmn_chat_link_text_enabled)
                        } else {
                            context.getColor(R.color.cmn_chat_link_text_disabled)
                        }
                    )
                    // Link options stretch to full width in both the container and the text view;
                    // other types keep the wrap-content widths set at the start.
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    messageTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    messageText.visibility = View.VISIBLE
                }

                persistentEventContainer.visibility = View.GONE
                conversationItemViewHolder.errorText.visibility = View.GONE
            }

            ConversationItem.OriginType.STATE_LEFT_ALIGNED,
            ConversationItem.OriginType.STATE_LEFT_ALIGNED_DOTS_ANIM,
            ConversationItem.OriginType.STATE_RIGHT_ALIGNED -> {
                leftSpacer.visibility = View.GONE
                rightSpacer.visibility = View.GONE

                if (originType == ConversationItem.OriginType.STATE_RIGHT_ALIGNED) {
                    containerParams.gravity = Gravity.RIGHT
                } else {
                    containerParams.gravity = Gravity.LEFT
                }

                if (originType == ConversationItem.OriginType.STATE_LEFT_ALIGNED_DOTS_ANIM) {
                    // The animated text view may be absent from the layout, so it is accessed with
                    // safe calls while the static text is hidden.
                    animatedEventText?.text = conversationItem.text
                    staticEventText.visibility = View.GONE
                    animatedEventText?.visibility = View.VISIBLE
                    animatedDots.visibility = View.VISIBLE

                    animatedVectorDrawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            // Loop the typing dots animation
                            conversationItemViewHolder.eventDots.post { animatedVectorDrawable.start() }
                        }
                    })
                    animatedVectorDrawable.start()
                } else {
                    staticEventText.text = conversationItem.text
                    staticEventText.visibility = View.VISIBLE
                    animatedEventText?.visibility = View.GONE
                    animatedDots.visibility = View.GONE
                }

                // State rows show only the event container; the message bubble text and error line
                // are hidden.
                persistentEventContainer.visibility = View.VISIBLE
                messageText.visibility = View.GONE
                conversationItemViewHolder.errorText.visibility = View.GONE
            }
        }

        titleText.text = title
        titleText.visibility = if (isTitleHidden) View.VISIBLE else View.GONE

        // The small spacing is chosen for hidden items, optional nodes, and question or answer
        // bubbles that are the first or middle of an expanded group. forceSpacing turns this case
        // off.
        val spacedBetweenBubbles =
            conversationItem.isHidden ||
                    isOptionalNode(conversationItem) ||
                    ((multiMessageType == ConversationItem.MultiMessageType.TOP ||
                            multiMessageType == ConversationItem.MultiMessageType.MIDDLE) &&
                            (originType == ConversationItem.OriginType.ANSWER ||
                                    originType == ConversationItem.OriginType.QUESTION) &&
                            !conversationItem.isCollapsed)

        // Example: an ANSWER marked TOP, not collapsed and without forceSpacing shows only the
        // small spacer.
        if (spacedBetweenBubbles && !conversationItem.forceSpacing) {
            conversationItemViewHolder.bottomSpaceSmall?.visibility =
                View.VISIBLE
            conversationItemViewHolder.bottomSpaceExtra?.visibility =
                View.GONE
            conversationItemViewHolder.bottomSpaceDefault?.visibility =
                View.GONE
        } else if ((multiMessageType == ConversationItem.MultiMessageType.TOP ||
                    multiMessageType == ConversationItem.MultiMessageType.MIDDLE) &&
            originType == ConversationItem.OriginType.ANSWER_LINK
        ) {
            conversationItemViewHolder.bottomSpaceSmall?.visibility =
                View.GONE
            conversationItemViewHolder.bottomSpaceExtra?.visibility =
                View.GONE
            conversationItemViewHolder.bottomSpaceDefault?.visibility =
                View.GONE
        } else {
            // Otherwise an item that is neither spaced nor collapsed gets the small and extra
            // spacers together; a spaced or collapsed item gets only the default spacer.
            if (!conversationItem.isSpaced && !conversationItem.isCollapsed) {
                conversationItemViewHolder.bottomSpaceSmall?.visibility =
                    View.VISIBLE
                conversationItemViewHolder.bottomSpaceExtra?.visibility =
                    View.VISIBLE
                conversationItemViewHolder.bottomSpaceDefault?.visibility =
                    View.GONE
            } else {
                conversationItemViewHolder.bottomSpaceSmall?.visibility =
                    View.GONE
                conversationItemViewHolder.bottomSpaceExtra?.visibility =
                    View.GONE
                conversationItemViewHolder.bottomSpaceDefault?.visibility =
                    View.VISIBLE
            }
        }

        // Needed so that link spans inside the HTML-built text react to taps.
        messageText.movementMethod = LinkMovementMethod.getInstance()
        // Setting the params back after changing them in place makes the new width and gravity
        // take effect in the next layout.
        messageText.layoutParams = messageTextParams
        messageContainer.layoutParams = containerParams

        // Added only after the reset at the start, so the external-link icon does not carry over
        // to other items.
        if (conversationItem.hasExternalLink) {
            messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.oak_ic_external_link, 0)
        }

        val isGroupTailOrSolo = (
                multiMessageType == ConversationItem.MultiMessageType.NONE ||
                        multiMessageType == ConversationItem.MultiMessageType.BOTTOM
                )
        // Picks the bubble shape: which corners are rounded depends on alignment and on where the
        // item sits in its group.
        val messageBackground = when (originType) {
            ConversationItem.OriginType.QUESTION -> {
                // Example: a QUESTION marked MIDDLE gets the top-and-bottom corner shape, while a
                // standalone or last question gets the top-corner shape.
                if (multiMessageType == ConversationItem.MultiMessageType.NONE || multiMessageType == ConversationItem.MultiMessageType.BOTTOM) {
                    R.drawable.virtual_assistant_bubble_background_right_corner_top
                } else {
                    R.drawable.virtual_assistant_bubble_background_right_corner_top_bottom
                }
            }

            ConversationItem.OriginType.ANSWER -> {
                // isRounded forces the top-and-bottom shape even for the last or a standalone
                // answer; a collapsed group uses the top-corner shape.
                if ((!isGroupTailOrSolo && !conversationItem.isCollapsed) || conversationItem.isRounded) {
                    R.drawable.virtual_assistant_bubble_background_left_corner_top_bottom
                } else {
                    R.drawable.virtual_assistant_bubble_background_left_corner_top
                }
            }

            ConversationItem.OriginType.ANSWER_LINK -> {
                if (isOptionalNode(conversationItem)) {
                    // Optional nodes get a background for the enabled state, the disabled state or
                    // any other state.
                    when (conversationItem.messageState) {
                        ConversationItem.MessageState.ENABLED -> R.drawable.virtual_assistant_bubble_background_optional_node_enabled
                        ConversationItem.MessageState.DISABLED -> R.drawable.virtual_assistant_bubble_background_optional_node_disabled
                        else -> R.drawable.virtual_assistant_bubble_background_optional_node_selected
                    }
                } else {
                    // Covers every group position, because multiMessageType was made non-null with
                    // NONE as the default.
                    when (multiMessageType) {
                        ConversationItem.MultiMessageType.NONE -> R.drawable.virtual_assistant_bubble_background_link_none_mix
                        ConversationItem.MultiMessageType.TOP -> R.drawable.virtual_assistant_bubble_background_link_top_mix
                        ConversationItem.MultiMessageType.MIDDLE -> R.drawable.virtual_assistant_bubble_background_link_middle_mix
                        ConversationItem.MultiMessageType.BOTTOM -> R.drawable.virtual_assistant_bubble_background_link_bottom_mix
                    }
                }
            }

            else -> {
                // State rows and rows with no origin type get no bubble; zero is used as the "no
                // resource" marker.
                0
            }
        }
        // Resource ids are positive, so zero leads to a null background, which also clears one
        // left from an earlier bind.
        val background = if (messageBackground > 0) {
            context.resources.getDrawable(
                messageBackground,
                null
            )
        } else {
            null
        }
        messageContainer.background = background
    }

    /** The header (the disclaimer) and the conversation; the chat has no footer. */
    override fun getItemCount(): Int = items.size + 1

    /**
     * View type 0 inflates the header layout; any other type inflates a conversation row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_header, parent, false)
            ConversationHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_item, parent, false)
            ConversationItemViewHolder(view)
        }
    }

    /**
     * Tag clicks from HTML spans are accepted and ignored.
     */
    override fun onTagClicked(element: HtmlToSpanBuilder.TagElement) {
        return
    }
}
