/*
 * Renders one configurable list row as a Groupie item, with a left slot, up to three text lines, a
 * right slot and a stack of error messages. The constructor fixes every setting, and bind applies
 * them to the recycled views. bind first hides or resets each slot and then fills in only the
 * first configured option on each side. unbind later undoes the listeners and accessibility
 * actions that bind attached, using the binding and action ids that bind stored. The row id is a
 * hash of the layout and the visual settings, so copies made through either withContentDescription
 * helper keep the same id.
 */
package se.belleto.calritix.ui.listitems

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.badge.OakBadgeConfig
import se.belleto.calritix.ui.databinding.OakListItemBinding
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyTextConfig
import se.belleto.calritix.ui.utils.applyValueConfig
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setLongClickAction
import se.belleto.calritix.ui.utils.accessibility.ErrorFocusable
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityFocusable

internal class OakListItem(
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
    val errorMessages: List<OakText> = listOf(),
    val contentDescription: OakText? = null,

    val itemId: Long = Objects.hash(
        R.layout.oak_list_item,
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
        rightTagConfig,
        contentDescription,
    ).toLong(),

    private val onItemLongClick: (() -> Unit)? = null,
    private val onItemClick: (() -> Unit)? = null,

    ) : Item<ViewHolder>(itemId),
    ErrorFocusable {

    /**
     * Set by bind and read by unbind, so unbind can detach listeners from the same views that bind
     * set up.
     */
    private var binding: OakListItemBinding? = null

    /** This row read out as [description]. */
    fun withContentDescription(description: OakText) = OakListItem(
        leftDrawable, leftDrawableCustom, leftBadgeConfig, leftTagConfig, firstLineConfig, secondLineConfig, thirdLineConfig,
        rightDrawableConfig, rightValueConfig, rightSubValueConfig, rightTagConfig, errorMessages, description,
        itemId = itemId, onItemLongClick = onItemLongClick, onItemClick = onItemClick,
    )
    /**
     * Filled by bind with the ids returned by ViewCompat.addAccessibilityAction and emptied by
     * unbind after each id has been removed from the root view.
     */
    private val accessibilityActionIds = mutableListOf<Int>()

    @SuppressLint("ResourceType")
    override fun bind(holder: ViewHolder, position: Int) {

        val b = OakListItemBinding.bind(holder.itemView)
        binding = b

        // The root is announced as a Button only when a click handler exists.
        b.root.setClickAction(onItemClick)
        b.root.setAccessibilityClassName(
            className = if (onItemClick == null) null else Button::class.java.name,
        )
        b.root.setLongClickAction(onItemLongClick)
        // The root is focusable only if at least one of the click or long-click handlers is
        // non-null.
        b.root.isFocusable = listOfNotNull(onItemClick, onItemLongClick).any()
        b.root.setContentDescriptionText(contentDescription)

        b.firstLine.applyTextConfig(config = firstLineConfig, isPrimary = true)
        b.secondLine.applyTextConfig(config = secondLineConfig, isPrimary = false)
        b.thirdLine.applyTextConfig(config = thirdLineConfig, isPrimary = false)

        // Recycled views keep their old state, so all three left views are hidden before one is
        // chosen. The frame is shown and then hidden again only if no left option is set.
        b.leftFrame.isVisible = true
        listOf(b.leftDrawable, b.leftBadge, b.leftTag).forEach {
            it.isVisible = false
        }
        // Options are tried in order: resource drawable, custom drawable, badge, tag. The first
        // non-null one wins, so a row with both leftDrawable and leftTagConfig shows only the
        // drawable.
        leftDrawable?.let {
            b.leftDrawable.isVisible = true
            b.leftDrawable.setImageResource(it)
        } ?: leftDrawableCustom?.let {
            b.leftDrawable.isVisible = true
            b.leftDrawable.setImageDrawable(it)
        } ?: leftBadgeConfig?.let {
            b.leftBadge.isVisible = true
            b.leftBadge.setBadgeConfig(it)
        } ?: leftTagConfig?.let {
            // The left tag accepts only Fill or Fixed widths. Any other width type, such as Wrap,
            // is replaced by Fill before its width is applied.
            val actualWidth = it.widthType
                .takeIf { it is TagConfig.WidthType.Fill || it is TagConfig.WidthType.Fixed }
                ?: TagConfig.WidthType.Fill
            b.leftTag.apply {
                isVisible = true
                setText(it.text.resolve(context))
                setTextColor(ContextCompat.getColorStateList(context, it.textColor))
                backgroundTintList = ContextCompat.getColorStateList(context, it.backgroundColor)
                layoutParams.width = actualWidth.width
            }
        } ?: run {
            b.leftFrame.isVisible = false
        }

        // The same reset applies on the right side, so a recycled row shows nothing from its
        // previous content unless the current configuration sets it.
        listOf(
            b.rightDrawable,
            b.rightDrawableClickArea,
            b.rightValue,
            b.rightSubvalue,
            b.rightTag,
        ).forEach {
            it.isVisible = false
        }
        // The right options are tried in order: drawable, then value, then tag. A drawable config
        // suppresses both the value and the tag.
        rightDrawableConfig?.let {
            b.rightDrawable.apply {
                isVisible = true
                setImageResource(it.drawableRes)
            }

            // The click area is clickable and accessibility-focusable only when the config carries
            // a listener. Without a listener it stays visible but inert.
            b.rightDrawableClickArea.apply {
                isVisible = true
                setOnClickListener(it.clickListener)
                isClickable = it.clickListener != null
                setAccessibilityFocusable(it.clickListener != null)
            }
            b.root.apply {
                // When both a listener and a description are present, the root is announced as a
                // Button and gets a custom accessibility action labelled with the resolved
                // description. That action forwards to the click area. If the description resolves
                // to null, -1 is recorded instead of an action id.
                it.clickListener?.let { _ ->
                    it.contentDescription?.let { rightContentDescription ->
                        setAccessibilityClassName(Button::class.java.name)
                        val actionId = rightContentDescription.resolve(b.root.context)?.let { accessContentDesc ->
                            ViewCompat.addAccessibilityAction(b.root, accessContentDesc) { _, _ ->
                                b.rightDrawableClickArea.performClick()
                            }
                        } ?: -1
                        accessibilityActionIds.add(actionId)
                    }
                }
            }
        } ?: rightValueConfig?.let {
            b.rightValue.applyValueConfig(config = it)
            // A sub value is applied only inside the value branch, so rightSubValueConfig has no
            // effect unless rightValueConfig is also set.
            rightSubValueConfig?.let { secondConfig ->
                b.rightSubvalue.applyValueConfig(config = secondConfig)
            }
            // Non-null result so the tag branch below is skipped
            Unit
        } ?: rightTagConfig?.let {
            // The right tag accepts only Wrap or Fixed widths, and a Fill request becomes Wrap.
            // This is the mirror image of the left tag's rule.
            val actualWidth = it.widthType
                .takeIf { it is TagConfig.WidthType.Wrap || it is TagConfig.WidthType.Fixed }
                ?: TagConfig.WidthType.Wrap
            b.rightTag.apply {
                isVisible = true
                setText(it.text.resolveForTag(context))
                maxLines = it.maxLines
                ellipsize = it.ellipsize
                setTextColor(ContextCompat.getColorStateList(context, it.textColor))
                backgroundTintList = ContextCompat.getColorStateList(context, it.backgroundColor)
                layoutParams.width = actualWidth.width
            }
        }

        // This reads line visibility after applyTextConfig has run for all three lines, so it
        // reflects the current configs. If the third line is visible, the three-line minimum is
        // used even when the second line is hidden.
        b.oaklistitemRowContainer.setMinHeight(
            when {
                b.thirdLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_three_line
                b.secondLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_two_line
                else -> R.dimen.oak_list_item_row_container_min_height_one_line
            }.let { b.root.resources.getDimensionPixelSize(it) },
        )

        b.errorMessagesContainer.apply {
            // Messages from a previous bind are removed first, otherwise recycled rows would
            // accumulate them.
            removeAllViews()
            isVisible = errorMessages.isNotEmpty()
            errorMessages.forEach {
                val message = OakErrorMessage(context).apply {
                    isErrorState = true
                    errorText = it
                    // Each message keeps its own left, top and right padding but gets the list's
                    // vertical text spacing as bottom padding, which separates stacked messages.
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        context.resources.getDimensionPixelSize(
                            R.dimen.oak_list_item_text_spacing_vertical,
                        ),
                    )
                }
                addView(message)
            }
        }
    }

    /**
     * The same layout resource is also the first input to the default itemId hash.
     */
    override fun getLayout(): Int = R.layout.oak_list_item

    /**
     * This compares every property, including errorMessages and the click handlers that itemId
     * ignores. Two rows with the same id can therefore still be unequal when only their errors or
     * handlers change.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakListItem) return false

        if (leftDrawable != other.leftDrawable) return false
        if (leftDrawableCustom != other.leftDrawableCustom) return false
        if (leftBadgeConfig != other.leftBadgeConfig) return false
        if (leftTagConfig != other.leftTagConfig) return false
        if (firstLineConfig != other.firstLineConfig) return false
        if (secondLineConfig != other.secondLineConfig) return false
        if (thirdLineConfig != other.thirdLineConfig) return false
        if (rightDrawableConfig != other.rightDrawableConfig) return false
        if (rightValueConfig != other.rightValueConfig) return false
        if (rightSubValueConfig != other.rightSubValueConfig) return false
        if (rightTagConfig != other.rightTagConfig) return false
        if (errorMessages != other.errorMessages) return false
        if (contentDescription != other.contentDescription) return false
        if (itemId != other.itemId) return false
        if (onItemLongClick != other.onItemLongClick) return false
        if (onItemClick != other.onItemClick) return false

        return true
    }

    /**
     * Each property is folded into the result as 31 times the previous result plus the property's
     * hash, with null counting as 0. leftDrawable seeds the result directly, so a null
     * leftDrawable starts the result at 0.
     */
    override fun hashCode(): Int {
        var result = leftDrawable ?: 0
        result = 31 * result + (leftDrawableCustom?.hashCode() ?: 0)
        result = 31 * result + (leftBadgeConfig?.hashCode() ?: 0)
        result = 31 * result + (leftTagConfig?.hashCode() ?: 0)
        result = 31 * result + firstLineConfig.hashCode()
        result = 31 * result + (secondLineConfig?.hashCode() ?: 0)
        result = 31 * result + (thirdLineConfig?.hashCode() ?: 0)
        result = 31 * result + (rightDrawableConfig?.hashCode() ?: 0)
        result = 31 * result + (rightValueConfig?.hashCode() ?: 0)
        result = 31 * result + (rightSubValueConfig?.hashCode() ?: 0)
        result = 31 * result + (rightTagConfig?.hashCode() ?: 0)
        result = 31 * result + errorMessages.hashCode()
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (onItemLongClick?.hashCode() ?: 0)
        result = 31 * result + (onItemClick?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OakListItem(" +
                "leftDrawable=$leftDrawable, " +
                "leftDrawableCustom=$leftDrawableCustom, " +
                "leftBadgeConfig=$leftBadgeConfig, " +
                "leftTagConfig=$leftTagConfig, " +
                "firstLineConfig=$firstLineConfig, " +
                "secondLineConfig=$secondLineConfig, " +
                "thirdLineConfig=$thirdLineConfig, " +
                "rightDrawableConfig=$rightDrawableConfig, " +
                "rightValueConfig=$rightValueConfig, " +
                "rightSubValueConfig=$rightSubValueConfig, " +
                "rightTagConfig=$rightTagConfig, errorMessages=$errorMessages, " +
                "contentDescription=$contentDescription, " +
                "itemId=$itemId, " +
                "onItemLongClick=$onItemLongClick, " +
                "onItemClick=$onItemClick" +
                ")"
    }

    /**
     * Handlers are cleared and the recorded accessibility actions are removed while binding still
     * holds the views. Only after that is binding set to null.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        binding?.run {
            root.setClickAction(null)
            root.setLongClickAction(null)
            rightDrawableClickArea.setOnClickListener(null)
            accessibilityActionIds.forEach { actionId ->
                ViewCompat.removeAccessibilityAction(root, actionId)
            }
            // The list is cleared so the next bind records only its own action ids.
            accessibilityActionIds.clear()
        }
        binding = null
    }

    companion object {
        const val DEFAULT_FLAGS = 0
        /**
         * Unlike the member version, this accepts null, which yields a copy with no spoken
         * description. The original itemId and both handlers are kept.
         */
        fun withContentDescription(item: OakListItem, contentDesc: OakText?) = OakListItem(
            leftDrawable = item.leftDrawable,
            leftDrawableCustom = item.leftDrawableCustom,
            leftBadgeConfig = item.leftBadgeConfig,
            leftTagConfig = item.leftTagConfig,
            firstLineConfig = item.firstLineConfig,
            secondLineConfig = item.secondLineConfig,
            thirdLineConfig = item.thirdLineConfig,
            rightDrawableConfig = item.rightDrawableConfig,
            rightValueConfig = item.rightValueConfig,
            rightSubValueConfig = item.rightSubValueConfig,
            rightTagConfig = item.rightTagConfig,
            errorMessages = item.errorMessages,
            contentDescription = contentDesc,
            itemId = item.itemId,
            onItemLongClick = item.onItemLongClick,
            onItemClick = item.onItemClick,
        )
    }
}
