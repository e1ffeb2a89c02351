/*
 * Renders one selectable Groupie list row: a checkbox, radio button or switch on the left or
 * right, up to three text lines, and optional drawables, tags, values and error messages. bind
 * attaches a generated binding to the recycled view and hides every optional left and right view.
 * It then shows at most one choice per side by a fixed priority, with a selection control taking
 * precedence over drawables, tags and values. Selection controls get an accessibility delegate
 * that reports the control's class, its checked or selected state and the enabled flag, and turns
 * accessibility clicks into normal clicks. The binding and the ids of custom accessibility actions
 * are kept as instance state between bind and unbind, and unbind clears them along with the
 * listeners that bind set.
 */
package se.belleto.calritix.ui.listitems

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakSelectionItemBinding
import se.belleto.calritix.ui.listitems.TagConfig.WidthType
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setLongClickAction
import se.belleto.calritix.ui.utils.applyTextConfig
import se.belleto.calritix.ui.utils.applyValueConfig
import se.belleto.calritix.ui.utils.accessibility.ErrorFocusable
import se.belleto.calritix.ui.utils.accessibility.setEnabledForAccessibility
import java.util.Objects

/**
 * itemId defaults to a hash of the layout, the selection type and the display configs. It leaves
 * out isSelected, isEnabled, errorMessages and both callbacks, so toggling a row's selection keeps
 * the id Groupie uses to match old and new items.
 */
data class OakSelectionItem(
    val selectionConfig: SelectionConfig,
    val leftDrawable: Int? = null,
    val leftTagConfig: TagConfig? = null,
    val firstLineConfig: TextConfig,
    val secondLineConfig: TextConfig? = null,
    val thirdLineConfig: TextConfig? = null,
    val rightValueConfig: ValueConfig? = null,
    val rightSubValueConfig: ValueConfig? = null,
    val rightDrawable: Int? = null,
    val rightTagConfig: TagConfig? = null,
    val contentDescription: OakText?,
    val errorMessages: List<OakText> = listOf(),
    val itemId: Long = Objects.hash(
        R.layout.oak_selection_item,
        selectionConfig.type,
        leftDrawable,
        leftTagConfig,
        firstLineConfig,
        secondLineConfig,
        thirdLineConfig,
        rightValueConfig,
        rightSubValueConfig,
        rightDrawable,
        rightTagConfig,
        contentDescription
    ).toLong(),
    val onItemLongClick: (() -> Unit)? = null,
    val onItemClickConfig: OnItemClickConfig? = null
) : Item<ViewHolder>(itemId), ErrorFocusable {

    /**
     * Shorter constructor with no left tag, right drawable, content description or long click. Its
     * default itemId hashes eleven values, with nulls in the omitted slots and no
     * content-description slot, where the primary constructor hashes twelve.
     */
    constructor(
        selectionConfig: SelectionConfig,
        leftDrawable: Int? = null,
        firstLineConfig: TextConfig,
        secondLineConfig: TextConfig? = null,
        thirdLineConfig: TextConfig? = null,
        rightValueConfig: ValueConfig? = null,
        rightSubValueConfig: ValueConfig? = null,
        rightTagConfig: TagConfig? = null,
        errorMessages: List<OakText> = listOf(),
        itemId: Long = Objects.hash(
            R.layout.oak_selection_item,
            selectionConfig.type,
            leftDrawable,
            null,
            firstLineConfig,
            secondLineConfig,
            thirdLineConfig,
            rightValueConfig,
            rightSubValueConfig,
            null,
            rightTagConfig
        ).toLong(),
        onSecondaryAction: (() -> Unit)? = null
    ) : this(
        selectionConfig,
        leftDrawable,
        null,
        firstLineConfig,
        secondLineConfig,
        thirdLineConfig,
        rightValueConfig,
        rightSubValueConfig,
        null,
        rightTagConfig,
        null,
        errorMessages,
        itemId,
        null,
        onSecondaryAction?.let {
            // onSecondaryAction becomes the row's click handler with a fixed secondary-action
            // label. It runs when the root is tapped and, where the target view is enabled, is
            // also offered as a custom accessibility action.
            OnItemClickConfig(OakText(R.string.oak_accessibility_secondary_action), it)
        }
    )

    /**
     * Set in bind and cleared in unbind; lambdas created in bind read it with ?. so they do
     * nothing once the item is unbound.
     */
    private var binding: OakSelectionItemBinding? = null
    /**
     * Holds the ids returned by ViewCompat.addAccessibilityAction, or -1 when the label resolved
     * to null, so unbind can remove them; two binds without an unbind between them keep appending.
     */
    private val accessibilityActionIds: MutableList<Int> = mutableListOf()

    override fun getLayout(): Int = R.layout.oak_selection_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        binding = OakSelectionItemBinding.bind(viewHolder.itemView)

        val rootView = binding!!.root
        // Default root tap runs onItemClickConfig; bindCompoundButton may replace this listener
        // with a toggle when there is no onItemClickConfig.
        rootView.setOnClickListener { onItemClickConfig?.onClick?.invoke() }

        val selectedConfig = selectionConfig
        val isSelected = selectedConfig.isSelected
        val type = selectedConfig.type

        val itemEnabled = selectedConfig.isEnabled
        rootView.isEnabled = itemEnabled
        // The row takes focus only when it is enabled and something handles a click or long click,
        // so a display-only row is skipped.
        rootView.isFocusable = rootView.isEnabled && (onItemClickConfig != null || onItemLongClick != null)
        rootView.setLongClickAction(onItemLongClick)
        rootView.setContentDescriptionText(contentDescription)

        val firstLineTextView = binding!!.firstLine
        firstLineTextView.applyTextConfig(firstLineConfig, true)

        val secondLineTextView = binding!!.secondLine
        secondLineTextView.applyTextConfig(secondLineConfig, false)

        val thirdLineTextView = binding!!.thirdLine
        thirdLineTextView.applyTextConfig(thirdLineConfig, false)

        val textViews = listOf(
            firstLineTextView,
            secondLineTextView,
            thirdLineTextView,
            binding!!.rightValue,
            binding!!.rightSubvalue
        )
        // All five text views share the item's enabled flag, including the right value views even
        // when they end up hidden.
        for (view in textViews) {
            view.isEnabled = itemEnabled
        }

        // The frame is reset to visible because views are recycled, and the final branch hides it
        // again when no left option applies.
        binding!!.leftFrame.visibility = View.VISIBLE

        val leftViews = listOf(
            binding!!.leftRadioButton,
            binding!!.leftCheckbox,
            binding!!.leftDrawable,
            binding!!.leftTag
        )
        for (view in leftViews) {
            view.visibility = View.GONE
        }

        // Left priority is a left checkbox or radio type, then leftDrawable, then leftTagConfig;
        // for example, a LEFT_CHECKBOX item that also has a leftDrawable shows only the checkbox.
        if (type == SelectionType.LEFT_CHECKBOX) {
            binding!!.leftCheckbox.bindCompoundButton(selectedConfig)
        } else if (type == SelectionType.LEFT_RADIO_BUTTON) {
            binding!!.leftRadioButton.bindCompoundButton(selectedConfig)
        } else if (leftDrawable != null) {
            binding!!.leftDrawable.visibility = View.VISIBLE
            binding!!.leftDrawable.setImageResource(leftDrawable)
        } else if (leftTagConfig != null) {
            // Left tags keep a Fill or Fixed width; any other width type, such as Wrap, falls back
            // to Fill.
            val leftTagWidth: TagConfig.WidthType = when (leftTagConfig.widthType) {
                is WidthType.Fill, is WidthType.Fixed -> leftTagConfig.widthType
                else -> WidthType.Fill
            }
            binding!!.leftTag.visibility = View.VISIBLE
            binding!!.leftTag.text = leftTagConfig.text.resolveString(binding!!.leftTag.context)
            binding!!.leftTag.setTextColor(
                ContextCompat.getColorStateList(
                    binding!!.leftTag.context,
                    leftTagConfig.textColor
                )
            )
            binding!!.leftTag.backgroundTintList = ContextCompat.getColorStateList(
                binding!!.leftTag.context,
                leftTagConfig.backgroundColor
            )
            binding!!.leftTag.layoutParams.width = leftTagWidth.width
        } else {
            binding!!.leftFrame.visibility = View.GONE
        }

        // Every right view, including value and subvalue, is hidden up front; for a left selection
        // type the right side falls through to a value, drawable or tag.
        val rightViews = listOf(
            binding!!.rightCheckbox,
            binding!!.rightRadioButton,
            binding!!.rightDrawable,
            binding!!.rightTag,
            binding!!.rightValue,
            binding!!.rightSubvalue,
            binding!!.rightSwitch
        )
        for (view in rightViews) {
            view.visibility = View.GONE
        }

        // Right priority is a checkbox, radio button or switch type, then rightValueConfig, then
        // rightDrawable, then rightTagConfig; if none applies the right side stays empty.
        if (type == SelectionType.RIGHT_CHECKBOX) {
            binding!!.rightCheckbox.bindCompoundButton(selectedConfig)
        } else if (type == SelectionType.RIGHT_RADIO_BUTTON) {
            binding!!.rightRadioButton.bindCompoundButton(selectedConfig)
        } else if (type == SelectionType.RIGHT_SWITCH) {
            binding!!.rightSwitch.visibility = View.VISIBLE
            binding!!.rightSwitch.isChecked = isSelected
            binding!!.rightSwitch.setEnabledForAccessibility(itemEnabled)

            // The click config becomes a custom accessibility action on the switch's root view,
            // added only while the switch is enabled (see addAccessibilityAction).
            onItemClickConfig?.let {
                binding!!.rightSwitch.addAccessibilityAction(it.accessibilityActionLabel) {
                    it.onClick.invoke()
                }
            }

            // rootView is View.getRootView, the topmost view of the hierarchy the switch is
            // attached to, and the delegate is installed there.
            val rootView = binding!!.rightSwitch.rootView
            if (rootView != null) {
                // An accessibility click performs a normal click on the switch; as a
                // CompoundButton it toggles, which fires the checked-change listener below.
                // binding?. makes this a no-op after unbind.
                val onAccessibilityClick: () -> Unit = { binding?.rightSwitch?.performClick() }
                ViewCompat.setAccessibilityDelegate(rootView, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        // unwrap returns the platform node that info wraps, so res sees the
                        // selected flag that setSelected writes below.
                        val res = info.unwrap()
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Inside the switch branch type is always RIGHT_SWITCH, so this resolves
                        // to Switch and the checkable path below runs.
                        val className = when (type) {
                            SelectionType.LEFT_CHECKBOX,
                            SelectionType.RIGHT_CHECKBOX -> "android.widget.CheckBox"
                            SelectionType.LEFT_RADIO_BUTTON,
                            SelectionType.RIGHT_RADIO_BUTTON -> "android.widget.RadioButton"
                            SelectionType.RIGHT_SWITCH -> "android.widget.Switch"
                        }
                        info.className = className
                        when (type) {
                            SelectionType.LEFT_RADIO_BUTTON,
                            SelectionType.RIGHT_RADIO_BUTTON -> {
                                info.setSelected(isSelected)
                                if (!res.isSelected) {
                                    // An unselected radio button announces the not-selected text.
                                    // With a content description, joinToString's default separator
                                    // gives "<not selected>, <description>"; without one, the text
                                    // becomes the state description.
                                    val selected = host.resources.getString(
                                        R.string.oak_list_item_radio_button_accessibility_action_not_selected
                                    )
                                    val description = contentDescription
                                    if (description != null) {
                                        info.setContentDescription(
                                            listOf(
                                                selected,
                                                description.resolveString(host.context)
                                            ).joinToString()
                                        )
                                    } else {
                                        info.setStateDescription(selected)
                                    }
                                }
                            }
                            else -> {
                                info.setChecked(isSelected)
                                info.setCheckable(true)
                            }
                        }
                        // The reported enabled state follows the item config rather than the host
                        // view.
                        info.setEnabled(itemEnabled)
                    }

                    override fun performAccessibilityAction(
                        host: View,
                        action: Int,
                        args: Bundle?
                    ): Boolean =
                        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                            onAccessibilityClick()
                            true
                        } else {
                            super.performAccessibilityAction(host, action, args)
                        }
                })
            }

            // Each checked change of the switch, whether from a tap or an accessibility click, is
            // forwarded to the config's checkedListener with the new state.
            binding!!.rightSwitch.setOnCheckedChangeListener { _, checked ->
                if (!binding!!.rightSwitch.isChecked && !selectedConfig.isSelected) {
                    binding!!.rightSwitch.isChecked = selectedConfig.isSelected
                }
                selectedConfig.checkedListener?.invoke(checked)
            }
        } else if (rightValueConfig != null) {
            // The subvalue is applied only inside this branch, so a rightSubValueConfig without a
            // rightValueConfig leaves the subvalue hidden.
            binding!!.rightValue.applyValueConfig(rightValueConfig)
            if (rightSubValueConfig != null) {
                binding!!.rightSubvalue.applyValueConfig(rightSubValueConfig)
            }
        } else if (rightDrawable != null) {
            binding!!.rightDrawable.visibility = View.VISIBLE
            binding!!.rightDrawable.setImageResource(rightDrawable)
        } else if (rightTagConfig != null) {
            // Right tags keep a Wrap or Fixed width and fall back to Wrap, against the Fill
            // default on the left.
            val rightTagWidth: TagConfig.WidthType = when (rightTagConfig.widthType) {
                is WidthType.Wrap, is WidthType.Fixed -> rightTagConfig.widthType
                else -> WidthType.Wrap
            }
            binding!!.rightTag.visibility = View.VISIBLE
            binding!!.rightTag.text = rightTagConfig.text.resolve(binding!!.rightTag.context)
            binding!!.rightTag.maxLines = rightTagConfig.maxLines
            binding!!.rightTag.ellipsize = rightTagConfig.ellipsize
            binding!!.rightTag.setTextColor(
                ContextCompat.getColorStateList(
                    binding!!.rightTag.context,
                    rightTagConfig.textColor
                )
            )
            binding!!.rightTag.backgroundTintList = ContextCompat.getColorStateList(
                binding!!.rightTag.context,
                rightTagConfig.backgroundColor
            )
            binding!!.rightTag.layoutParams.width = rightTagWidth.width
        }

        // Minimum height follows the deepest visible line. A visible third line picks the
        // three-line size even if the second is hidden; otherwise a visible second line picks
        // two-line; otherwise one-line is used.
        binding?.apply {
            val minHeight = when {
                thirdLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_three_line
                secondLine.isVisible -> R.dimen.oak_list_item_row_container_min_height_two_line
                else -> R.dimen.oak_list_item_row_container_min_height_one_line
            }
            oakselectionitemRowContainer.minHeight =
                minHeight.let(oakselectionitemRowContainer.resources::getDimensionPixelSize)
        }

        binding?.apply {
            // Cleared first because a recycled container still holds the previous item's error
            // views; an empty list leaves it hidden.
            errorMessagesContainer.removeAllViews()
            errorMessagesContainer.isVisible = errorMessages.isNotEmpty()
            errorMessages.forEach { message ->
                val errorMessageView = OakErrorMessage(errorMessagesContainer.context)
                errorMessageView.isErrorState = true
                errorMessageView.errorText = message
                // Each error view gets the same bottom padding, the last one included, so stacked
                // messages are evenly spaced.
                val paddingBottomResId = R.dimen.oak_list_item_text_spacing_vertical
                val paddingBottom = paddingBottomResId
                    .let(errorMessageView.context.resources::getDimensionPixelSize)
                errorMessageView.updatePadding(bottom = paddingBottom)
                errorMessagesContainer.addView(errorMessageView)
            }
        }
    }

    /**
     * Shows the given left or right button and syncs its checked state. It may rewire the root tap
     * to toggle the button, and installs on the button's root view an accessibility delegate like
     * the switch branch's.
     */
    private fun CompoundButton.bindCompoundButton(selectedConfig: SelectionConfig) {
        visibility = View.VISIBLE
        isChecked = selectedConfig.isSelected
        // A root tap toggles the button and reports the new state only when there is a
        // checkedListener and no onItemClickConfig; otherwise the root keeps the listener set at
        // the start of bind. The button's own isEnabled is checked at tap time.
        selectedConfig.checkedListener?.let { listener ->
            if (onItemClickConfig == null) binding?.root?.setOnClickListener {
                if (isEnabled) {
                    toggle()
                    listener(isChecked)
                }
            }
        }
        setEnabledForAccessibility(selectedConfig.isEnabled)
        // As with the switch, the click config becomes a custom action only if this button is
        // enabled.
        onItemClickConfig?.let {
            addAccessibilityAction(it.accessibilityActionLabel) {
                it.onClick.invoke()
            }
        }
        val root = rootView
        if (root != null) {
            // Accessibility clicks go through the root's click listener, so they toggle the button
            // or run onItemClickConfig exactly as a tap would.
            val onAccessibilityClick: () -> Unit = { binding?.root?.performClick() }
            ViewCompat.setAccessibilityDelegate(
                root,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        val res = info.unwrap()
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Unlike the switch branch, this follows the real type: a checkbox reports
                        // CheckBox and checkable state, while a radio button reports selected
                        // state.
                        val className = when (selectedConfig.type) {
                            SelectionType.LEFT_CHECKBOX, SelectionType.RIGHT_CHECKBOX -> "android.widget.CheckBox"
                            SelectionType.LEFT_RADIO_BUTTON, SelectionType.RIGHT_RADIO_BUTTON -> "android.widget.RadioButton"
                            SelectionType.RIGHT_SWITCH -> "android.widget.Switch"
                        }
                        info.className = className
                        when (selectedConfig.type) {
                            SelectionType.LEFT_RADIO_BUTTON, SelectionType.RIGHT_RADIO_BUTTON -> {
                                info.setSelected(selectedConfig.isSelected)
                                if (!res.isSelected) {
                                    val selected = host.resources.getString(
                                        R.string.oak_list_item_radio_button_accessibility_action_not_selected
                                    )
                                    val description = this@OakSelectionItem.contentDescription
                                    if (description != null) {
                                        info.setContentDescription(
                                            listOf(
                                                selected,
                                                description.resolveString(host.context)
                                            ).joinToString()
                                        )
                                    } else {
                                        info.setStateDescription(selected)
                                    }
                                }
                            }
                            else -> {
                                info.setChecked(selectedConfig.isSelected)
                                info.setCheckable(true)
                            }
                        }
                        info.setEnabled(selectedConfig.isEnabled)
                    }

                    override fun performAccessibilityAction(
                        host: View,
                        action: Int,
                        args: Bundle?
                    ): Boolean =
                        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
                            onAccessibilityClick()
                            true
                        } else {
                            super.performAccessibilityAction(host, action, args)
                        }
                })
        }
        // This listener never calls checkedListener; the listener is reached only through the root
        // tap handler set above.
        setOnCheckedChangeListener { _, _ ->
            if (!isChecked && !selectedConfig.isSelected) {
                isChecked = selectedConfig.isSelected
            }
        }
    }

    /**
     * Registers a labelled custom action on this view's root, skipping it entirely while the view
     * is disabled. The label is resolved with the root's context.
     */
    private fun View.addAccessibilityAction(label: OakText, action: () -> Unit) {
        if (isEnabled) {
            val root = rootView
            val labelText = label.resolveString(root.context)
            // -1 is stored when there is no label to announce
            val actionId = if (labelText != null) {
                ViewCompat.addAccessibilityAction(root, labelText) { _, _ ->
                    action()
                    true
                }
            } else {
                -1
            }
            accessibilityActionIds.add(actionId)
        }
    }

    /**
     * Drops the click, long-click and checked listeners so the recycled view no longer calls into
     * this item, then removes each recorded accessibility action.
     */
    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null
        binding?.let { binding ->
            binding.root.setClickAction(null)
            binding.root.setLongClickAction(null)
            val checkedListeners = listOf(
                binding.leftRadioButton,
                binding.leftCheckbox,
                binding.rightRadioButton,
                binding.rightCheckbox
            )
            for (button in checkedListeners) {
                button.setOnCheckedChangeListener(null)
            }
            binding.rightSwitch.setOnCheckedChangeListener(null)
            // Importance is reset to AUTO inside the loop, so it happens only when at least one
            // action was recorded; -1 entries are passed to removeAccessibilityAction as well.
            for (action in accessibilityActionIds) {
                ViewCompat.removeAccessibilityAction(binding.root, action)
                ViewCompat.setImportantForAccessibility(binding.root, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            }
            accessibilityActionIds.clear()
        }
        binding = null
    }

    /**
     * Lists every constructor property; the two callbacks print through their own toString.
     */
    override fun toString(): String =
        "OakSelectionItem(" +
            "selectionConfig=$selectionConfig, " +
            "leftDrawable=$leftDrawable, " +
            "leftTagConfig=$leftTagConfig, " +
            "firstLineConfig=$firstLineConfig, " +
            "secondLineConfig=$secondLineConfig, " +
            "thirdLineConfig=$thirdLineConfig, " +
            "rightValueConfig=$rightValueConfig, " +
            "rightSubValueConfig=$rightSubValueConfig, " +
            "rightDrawable=$rightDrawable, " +
            "rightTagConfig=$rightTagConfig, " +
            "contentDescription=$contentDescription, " +
            "errorMessages=$errorMessages, " +
            "itemId=$itemId, " +
            "onItemLongClick=$onItemLongClick, " +
            "onItemClickConfig=$onItemClickConfig" +
            ")"

    companion object {
        const val defaultIndex: Int = 0

        // String resource describing the current selection state for accessibility
        @JvmStatic
        fun accessibilityActionResId(selectionConfig: SelectionConfig): Int =
            if (selectionConfig.isSelected) {
                // Chooses the announcement for the current state by type across all five types.
                // For example, a selected RIGHT_SWITCH maps to the toggle-on string, and an
                // unselected LEFT_RADIO_BUTTON maps to the not-selected string the delegates above
                // also use.
                when (selectionConfig.type) {
                    SelectionType.LEFT_CHECKBOX, SelectionType.RIGHT_CHECKBOX ->
                        R.string.oak_list_item_checkbox_accessibility_action_ticked
                    SelectionType.LEFT_RADIO_BUTTON, SelectionType.RIGHT_RADIO_BUTTON ->
                        R.string.oak_list_item_radio_button_accessibility_action_selected
                    SelectionType.RIGHT_SWITCH ->
                        R.string.oak_list_item_switch_accessibility_action_toggle_on
                }
            } else {
                when (selectionConfig.type) {
                    SelectionType.LEFT_CHECKBOX, SelectionType.RIGHT_CHECKBOX ->
                        R.string.oak_list_item_checkbox_accessibility_action_not_ticked
                    SelectionType.LEFT_RADIO_BUTTON, SelectionType.RIGHT_RADIO_BUTTON ->
                        R.string.oak_list_item_radio_button_accessibility_action_not_selected
                    SelectionType.RIGHT_SWITCH ->
                        R.string.oak_list_item_switch_accessibility_action_toggle_off
                }
            }
    }

}
