/*
 * A Groupie list item that binds one row holding an attention container (variant, message,
 * supporting text, action and close buttons) above a list row with up to three text lines, one
 * optional left element, one optional right element and a list of error messages. bind attaches
 * view binding to the recycled item view, stores it in binding and configures every part. unbind
 * clears the listeners and accessibility state through that stored binding and then drops it. If
 * bind never ran, unbind has nothing to clear.
 */
package se.belleto.calritix.uicomponent.listitems

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup.MarginLayoutParams

import androidx.core.view.ViewCompat
import androidx.core.view.isVisible

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.olduilib.databinding.OakListAttentionItemBinding
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.applyTextConfig
import se.belleto.calritix.ui.utils.applyValueConfig
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setLongClickAction
import se.belleto.calritix.ui.utils.accessibility.ErrorFocusable
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setRequestInitialAccessibilityFocus

/**
 * The item id hashes the layout id with the left, text and right configs only, so items that
 * differ only in attention content, error messages, click lambdas or margins get the same id.
 */
data class OakListAttentionItem(
        val leftDrawable: Int? = null,
        val leftDrawableCustom: Drawable? = null,
        val leftBadgeConfig: OakBadgeConfig? = null,
        val leftTagConfig: TagConfig? = null,
        val firstLineConfig: TextConfig,
        val secondLineConfig: TextConfig? = null,
        val thirdLineConfig: TextConfig? = null,
        val rightDrawableConfig: DrawableConfig? = null,
        val rightValueConfig: ValueConfig? = null,
        val rightSubValueConfig: ValueConfig? = null,
        val rightTagConfig: TagConfig? = null,
        val errorMessages: List<OakText> = emptyList(),
        val contentDescription: OakText? = null,
        val onItemLongClick: (() -> Unit)? = null,
        val onItemClick: (() -> Unit)? = null,
        val variant: OakAttention.Variant,
        val messageTextConfig: OakTextConfig,
        val supportingTextConfig: OakTextConfig? = null,
        val actionButtonConfig: OakAttention.ButtonConfig? = null,
        val verticalMargins: MarginLayoutParams,
        val closeButtonContentDescription: OakText? = null,
        val requestInitialAccessibilityFocus: Boolean = false,
        val closeButtonClickListener: (() -> Unit)? = null,
        private val itemId: Long = Objects.hash(
                R.layout.oak_list_attention_item,
                leftDrawable,
                leftDrawableCustom,
                leftBadgeConfig,
                leftTagConfig,
                firstLineConfig,
                secondLineConfig,
                thirdLineConfig,
                rightDrawableConfig,
                rightValueConfig,
                rightSubValueConfig,
                rightTagConfig
        ).toLong()
) : Item<ViewHolder>(itemId), ErrorFocusable {
    // Non-null only between bind and unbind; unbind reaches the views only through this reference.
    private var binding: OakListAttentionItemBinding? = null

    // Ids that unbind removes from the root view as accessibility actions before emptying the
    // list.
    private val accessibilityActionIds = ArrayList<Int>()

    override fun getLayout(): Int = R.layout.oak_list_attention_item

    override fun unbind(viewHolder: ViewHolder) {
        // The base unbind is not called, so the holder's reference to this item is cleared here
        // directly.
        viewHolder.item = null

        // Remove click listeners
        binding?.let { b ->
            b.root.setClickAction(null)
            b.root.setLongClickAction(null)
            b.rightDrawableClickArea.setOnClickListener(null)

            // Remove accessibility actions added
            accessibilityActionIds.forEach { id ->
                ViewCompat.removeAccessibilityAction(b.root, id)
                // Importance is reset to auto once per stored id, so with an empty id list it is
                // left unchanged.
                ViewCompat.setImportantForAccessibility(b.root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            }
            // Emptying the list stops a later unbind from removing the same ids again.
            accessibilityActionIds.clear()
        }
        binding?.let { b ->
            b.attentionLargeContainer.actionButtonClickListener = null
            b.attentionLargeContainer.closeButtonClickListener = null
        }

        // Dropping the binding means this item keeps no reference to a view that the list may
        // recycle for another item.
        binding = null
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Binds to the already inflated item view on every call, so all visibility below is reset
        // and set again rather than assumed.
        val newBinding = OakListAttentionItemBinding.bind(viewHolder.itemView)
        binding = newBinding

        newBinding.attentionLargeContainer.apply {
            setVariant(this@OakListAttentionItem.variant)
            setMessageText(messageTextConfig.text)
            setMessageTextContentDescription(messageTextConfig.contentDescription)
            setSupportingText(supportingTextConfig?.text)
            setSupportingTextContentDescription(supportingTextConfig?.contentDescription)
            setActionButtonText(actionButtonConfig?.text)
            setActionButtonTextContentDescription(actionButtonConfig?.contentDescription)
            actionButtonClickListener = actionButtonConfig?.onClick
            // The qualifier picks the item's listener; unqualified inside apply, the name would
            // resolve to the container's own property.
            closeButtonClickListener = this@OakListAttentionItem.closeButtonClickListener
            setCloseButtonContentDescription(this@OakListAttentionItem.closeButtonContentDescription)

                (layoutParams as MarginLayoutParams).apply {
                    // Vertical margins come from the passed params, while left and right are
                    // always the double spacing dimension. The cast requires the parent to supply
                    // MarginLayoutParams.
                    topMargin = verticalMargins.topMargin
                    bottomMargin = verticalMargins.bottomMargin
                    leftMargin = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                    rightMargin = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                }.also {
                    // Assigning the params back makes the view pick up the changed margins.
                    layoutParams = it
                }

                if (requestInitialAccessibilityFocus) {
                    setRequestInitialAccessibilityFocus()
                }
            }

        binding?.let { b ->
            val rightIcon = b.rightDrawable
            val leftFrame = b.leftFrame

            b.root.let { root ->
                root.setClickAction(onItemClick)
                // The root is announced as a button only when a click action exists.
                root.setAccessibilityClassName(if (onItemClick != null) "android.widget.Button" else null)
                root.setLongClickAction(onItemLongClick)
                // The root takes focus if either a click or a long click action is set.
                root.isFocusable = onItemClick != null || onItemLongClick != null
                root.setContentDescriptionText(contentDescription)
            }

            b.firstLine.applyTextConfig(firstLineConfig, isPrimary = true)
            b.secondLine.applyTextConfig(secondLineConfig, isPrimary = false)
            b.thirdLine.applyTextConfig(thirdLineConfig, isPrimary = false)

            // All left views are hidden first so a recycled view shows nothing left over from
            // another item.
            leftFrame.isVisible = true
            val views =
                listOf<View>(b.leftDrawable, b.leftBadge, b.leftTag)
            for (view in views) {
                view.isVisible = false

            }

            when {
                // The first non-null option wins, in order: resource, custom drawable, badge, tag.
                // With both leftDrawable and leftBadgeConfig set, only the drawable shows. With
                // none set, the whole frame is hidden.
                leftDrawable != null -> {
                    b.leftDrawable.isVisible = true
                    b.leftDrawable.setImageResource(leftDrawable)
                }
                leftDrawableCustom != null -> {
                    b.leftDrawable.isVisible = true
                    b.leftDrawable.setImageDrawable(leftDrawableCustom)
                }
                leftBadgeConfig != null -> {
                    b.leftBadge.isVisible = true
                    b.leftBadge.setBadgeConfig(leftBadgeConfig)
                }
                leftTagConfig != null -> {
                    b.leftTag.isVisible = true
                    b.leftTag.run(leftTagConfig::bindTag)
                }
                else -> {
                    leftFrame.isVisible = false
                }
            }

            val rightViews = listOf(
                rightIcon,
                b.rightDrawableClickArea,
                b.rightValue,
                b.rightSubvalue,
                b.rightTag)
            // Every right view starts hidden; only the matching branch below can show one again.
            for (view in rightViews) {
                view.isVisible = false
            }

            // Note: either rightDrawableConfig or rightValueConfig/rightTagConfig are allowed, not both
            when {
                // The drawable takes priority, so any value or tag config given with it is
                // ignored.
                rightDrawableConfig != null -> {
                    with (rightIcon) {
                        isVisible = true
                        setImageResource(rightDrawableConfig.drawableRes)
                    }
                    binding?.let {
                        with(it.rightDrawableClickArea) {
                            isVisible = true
                            setOnClickListener(rightDrawableConfig.clickListener)
                            setClickable(rightDrawableConfig.clickListener != null)
                            // Clickable and enabled both follow whether a listener exists, so a
                            // drawable without one is shown but inert.
                            setEnabled(rightDrawableConfig.clickListener != null)
                            // Below API 28 a click area without a listener is also made
                            // non-focusable, not only non-clickable and disabled.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                setFocusable(rightDrawableConfig.clickListener != null)
                            }
                        }
                    }
                }
                rightValueConfig != null -> {
                    // Visibility of the value view is left to applyValueConfig. The sub value is
                    // applied only inside this branch, so a sub value config without a main value
                    // config stays hidden.
                    b.rightValue.applyValueConfig(rightValueConfig)
                    rightSubValueConfig?.let {
                        b.rightSubvalue.applyValueConfig(rightSubValueConfig)}
                }
                rightTagConfig != null -> {
                    b.rightTag.isVisible = true
                    b.rightTag.run(rightTagConfig::bindTag)
                }
            }

            // The text configs must be applied first, because the height depends on the visibility
            // they set. For example, with the second line visible and the third hidden, the
            // two-line minimum is used.
            b.oaklistitemRowContainer.minHeight = b.root.resources.getDimensionPixelSize(when {
                b.thirdLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_three_line
                b.secondLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_two_line
                else -> R.dimen.oak_list_item_row_container_min_height_one_line
            }
            )

            b.errorMessagesContainer.run {
                // Old error views are removed so rebinding doesn't stack them. An empty list
                // leaves the container hidden.
                removeAllViews()
                isVisible = errorMessages.isNotEmpty()
                for (errorMessage in errorMessages) {
                    addView(OakErrorMessage(context).apply {
                        isErrorState = true
                        errorText = errorMessage
                        // Keeps the view's own left, top and right padding and sets the bottom to
                        // the vertical text spacing, which separates the messages.
                        setPadding(
                                paddingLeft,
                                paddingTop,
                                paddingRight,
                                context.resources.getDimensionPixelSize(R.dimen.oak_list_item_text_spacing_vertical)
                        )
                    }
                    )
                }
            }
        }
    }

    companion object
}
