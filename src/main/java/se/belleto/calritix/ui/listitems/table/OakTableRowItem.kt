/*
 * Renders one table row for a Groupie list: an optional title block with checkbox, drawables and a
 * right-hand value, a row of text columns, and a container of nested Groupie items. All the work
 * happens in bind, which fills the inflated layout in three passes (title, columns, extras) and
 * then sets click and accessibility state on the root. Column text views are created on demand,
 * and their ids are stored as a tag on the column container, so a later bind on the same recycled
 * view reuses them. The binding is set in bind and cleared in unbind, which also unbinds and
 * removes the extra items.
 */
package se.belleto.calritix.ui.listitems.table

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakTableRowItemBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.applyContent
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setImageResourceOrHide
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setTextColorRes

/**
 * Any of the three configs may be null, and each null config hides or empties its part of the row.
 * Groupie's identity for the item is itemId, while equality for change detection compares every
 * constructor property.
 */
class OakTableRowItem @JvmOverloads constructor(
    val titleConfig: TitleConfig? = null,
    val tableRowConfig: TableRowConfig? = null,
    val extraGroupieItemsConfig: ExtraGroupieItemsConfig? = null,
    val onItemClick: (() -> Unit)? = null,
    val itemId: Long = Objects.hash(
        R.layout.oak_table_row_item,
        titleConfig,
        tableRowConfig,
        extraGroupieItemsConfig,
    ).toLong(),
    val contentDescription: OakText? = null
) : Item<ViewHolder>(itemId) {

    companion object {
        /**
         * Shared default for callers; SMALL maps to the OakL3 appearance through the enum at the
         * end of the class.
         */
        val defaultRightValueTextSize = RightValueTextSize.SMALL
    }

    /**
     * Returns a copy rather than mutating, and passes itemId through explicitly, so the copy keeps
     * the same Groupie id as the original.
     */
    fun withContentDescription(contentDescription: OakText?): OakTableRowItem {
        return OakTableRowItem(
            titleConfig = this.titleConfig,
            tableRowConfig = this.tableRowConfig,
            extraGroupieItemsConfig = this.extraGroupieItemsConfig,
            onItemClick = this.onItemClick,
            itemId = this.itemId,
            contentDescription = contentDescription
        )
    }

    /**
     * Points only at the views of the most recent bind; unbind sets it back to null.
     */
    private var binding: OakTableRowItemBinding? = null

    /**
     * The title, column and extra-content passes each assign visibility on both branches, because
     * the same recycled view may have shown different content in a previous bind.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {

        // Title Row
        binding = OakTableRowItemBinding.bind(viewHolder.itemView)
        // The whole title block is hidden when there is no titleConfig; the else branch further
        // down also hides its child views.
        val titleConfigVisibility: Int = if (titleConfig != null) View.VISIBLE else View.GONE

        binding!!.titleContainer.visibility = titleConfigVisibility

        titleConfig?.let { titleConfig ->

            val hasSecondLine: Boolean = titleConfig.secondLine != null

            val checkboxConfig: CheckboxConfig? = titleConfig.checkboxConfig

            val rightValueText: TitleConfig.TextConfig? = titleConfig.rightValueText

            val isCheckboxVisible: Boolean = titleConfig.showCheckBox

            val firstLineText: TitleConfig.TextConfig = titleConfig.firstLine

            val secondLineText: TitleConfig.TextConfig? = titleConfig.secondLine

            val leftDrawableResourceId: Int = titleConfig.drawableLeftResId

            // The left drawable's visibility is set again further down, where the checkbox takes
            // precedence over it.
            binding!!.drawableLeft.setImageResourceOrHide(leftDrawableResourceId)

            binding!!.drawableRight.setImageResourceOrHide(titleConfig.drawableRightResId)

            binding!!.firstLine.applyContent(firstLineText, false)

            if (secondLineText != null) {
                binding!!.secondLine.applyContent(secondLineText, false)
            } else {
                binding!!.secondLine.visibility = View.GONE
            }

            if (rightValueText != null) {
                binding!!.rightValue.applyContent(rightValueText, false)
            } else {
                binding!!.rightValue.visibility = View.GONE
            }

            // The text appearance comes from the enum, for example LARGE gives OakL1_Bold, and it
            // is applied on every bind, even when rightValue is hidden.
            binding!!.rightValue.setTextAppearance(titleConfig.rightValueTextSize.textAppearance)

            // Align the right value with the last visible title line
            ConstraintSet().apply {
                clone(binding!!.root)
                binding!!.let {
                    val rightValueId = it.rightValue.id
                    if (hasSecondLine) {
                        this.connect(
                            rightValueId,
                            ConstraintSet.BASELINE,
                            it.secondLine.id,
                            ConstraintSet.BASELINE
                        )
                    } else {
                        this.connect(
                            rightValueId,
                            ConstraintSet.BASELINE,
                            it.firstLine.id,
                            ConstraintSet.BASELINE
                        )
                    }
                }
            }.apply {
                applyTo(binding!!.root)
            }

            // The checkbox and the left drawable share the left slot, so either one being shown
            // moves the first line past that slot using the drawable margin.
            val leftDrawableIsVisible: Boolean = leftDrawableResourceId != 0 || isCheckboxVisible

            (binding!!.firstLine.layoutParams as ConstraintLayout.LayoutParams).also {
                it.marginStart = binding!!.firstLine.context.resources.getDimension(
                    if (leftDrawableIsVisible) {
                        R.dimen.oak_table_item_left_drawable_margin
                    } else {
                        R.dimen.oak_spacing_double
                    }
                ).toInt()
                binding!!.firstLine.layoutParams = it
            }

            with(binding!!.checkbox) {
                // The old listener is removed before isChecked is set, so a listener left from an
                // earlier bind of this view is not called by the programmatic state change.
                setOnCheckedChangeListener(null)
                // A null checkboxConfig leaves the box unchecked and disabled.
                isChecked = checkboxConfig?.isChecked == true
                isEnabled = checkboxConfig?.isEnabled == true
                setOnCheckedChangeListener { _, isChecked ->
                    checkboxConfig?.listener?.invoke(isChecked)
                }
                // Inside with(checkbox), these calls act on the checkbox: its own description is
                // cleared and the first line becomes its label, so the title text is what gets
                // announced for it.
                binding?.let {
                    contentDescription = null
                    it.firstLine.labelFor = id
                }
                visibility = if (isCheckboxVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // The drawable is shown only when the checkbox is hidden and a resource id is set. For
            // example, id 0 or a visible checkbox gives GONE.
            binding!!.drawableLeft.visibility =
                if (!isCheckboxVisible && leftDrawableResourceId != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

        } ?: run {

            binding!!.checkbox.visibility = View.GONE

            binding!!.drawableLeft.visibility = View.GONE

            binding!!.drawableRight.visibility = View.GONE

            binding!!.firstLine.visibility = View.GONE

            binding!!.secondLine.visibility = View.GONE

            binding!!.rightValue.visibility = View.GONE
        }

        // Columns
        binding?.let { tableRowItemBinding ->
            val textViews = tableRowItemBinding.columnContainer
                .getTag(R.id.OakTableRowItemIndexHolder)
                .let { if (it is IndexLookup) it else null }
                .let { it ?: IndexLookup() }
                .viewIds
                .let { indices ->
                    indices.map { textViewId ->
                        tableRowItemBinding.columnContainer.findViewById<MaterialTextView>(textViewId)
                    }
                }
            // Without a tableRowConfig the list is empty, so every existing column view is removed
            // below and none are shown.
            val columnConfigs = tableRowConfig?.columns ?: emptyList()
            // The views come from the ids stored in the column container's tag by an earlier bind;
            // a missing tag or a tag of another type falls back to a new IndexLookup(). New views
            // are needed only when there are fewer of them than column configs.
            val requiresChange = textViews.size < columnConfigs.size
            // Existing views keep their positions and only the missing tail is created. For
            // example, with 2 views and 4 columns, indices 2 and 3 get new views. subList then
            // trims a longer list, so 3 views and 2 columns keep the first 2.
            val replacedTextViews = (if (requiresChange) {
                columnConfigs.mapIndexed { index, _ ->
                    if (index < textViews.size) {
                        textViews[index]
                    } else {
                        // New columns default to a single ellipsized line, but the text pass below
                        // always sets maxLines and ellipsize again.
                        MaterialTextView(tableRowItemBinding.columnContainer.context, null).also {
                            it.setTextAppearance(R.style.OakL3)
                            it.maxLines = 1
                            it.ellipsize = TextUtils.TruncateAt.END
                            // A generated id lets the ConstraintSet address the view and lets the
                            // next bind find it through the tag.
                            it.id = View.generateViewId()
                        }
                    }
                }
            } else {
                textViews
            }).subList(0, columnConfigs.size)
            // The tag is replaced with the ids now in use, so the next bind of this view starts
            // from exactly these columns.
            tableRowItemBinding.columnContainer.setTag(
                R.id.OakTableRowItemIndexHolder,
                IndexLookup(replacedTextViews.map { it.id })
            )
            ConstraintSet().apply {
                clone(tableRowItemBinding.columnContainer)
                // At most one of these branches runs. Surplus views are removed, and new ones are
                // added before applyTo so they are children when the constraints are applied.
                if (textViews.size > columnConfigs.size) {
                    textViews.subList(columnConfigs.size, textViews.size).forEach {
                        tableRowItemBinding.columnContainer.removeView(it)
                    }
                } else if (columnConfigs.size > textViews.size) {
                    replacedTextViews.subList(textViews.size, columnConfigs.size).forEach {
                        tableRowItemBinding.columnContainer.addView(it)
                    }
                }
                // Each column is pinned to the parent's top and bottom, so its vertical bias
                // decides where it sits when the row is taller than its text.
                replacedTextViews.forEachIndexed { index, textView ->
                    constrainWidth(textView.id, ConstraintSet.WRAP_CONTENT)
                    constrainHeight(textView.id, ConstraintSet.WRAP_CONTENT)
                    this.connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    this.connect(textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    // The top margin shrinks when a title sits above the columns. The outer edges
                    // get the double spacing: with three columns, column 0 gets double start,
                    // column 2 gets double end, and every inner edge gets the default spacing.
                    mapOf(
                        ConstraintSet.TOP to if (titleConfig != null) {
                            R.dimen.oak_spacing_default
                        } else {
                            R.dimen.oak_spacing_double
                        },
                        ConstraintSet.BOTTOM to R.dimen.oak_spacing_double,
                        ConstraintSet.START to if (index == 0) {
                            R.dimen.oak_spacing_double
                        } else {
                            R.dimen.oak_spacing_default
                        },
                        ConstraintSet.END to if (index == replacedTextViews.lastIndex) {
                            R.dimen.oak_spacing_double
                        } else {
                            R.dimen.oak_spacing_default
                        }
                    ).forEach { (side, dim) ->
                        this.setMargin(
                            textView.id,
                            side,
                            tableRowItemBinding.columnContainer.context.resources.getDimensionPixelSize(
                                dim
                            )
                        )
                    }
                    // Bias is read per column from its config, so columns in one row can align
                    // differently in height.
                    getConstraint(textView.id).layout.verticalBias =
                        columnConfigs[index].verticalAlignment.verticalBias
                }
                // A single column is tied to both parent sides; two or more are joined in a spread
                // chain from the parent's left to its right.
                if (replacedTextViews.size == 1) {
                    replacedTextViews[0].also { textView ->
                        this.connect(
                            textView.id,
                            ConstraintSet.LEFT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.LEFT
                        )
                        this.connect(
                            textView.id,
                            ConstraintSet.RIGHT,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.RIGHT
                        )
                    }
                } else if (replacedTextViews.size > 1) {
                    // Chains all column views horizontally
                    this.createHorizontalChain(
                        ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                        replacedTextViews.map { it.id }.toIntArray(), null, ConstraintSet.CHAIN_SPREAD
                    )
                }
                // An explicit widthPercent wins. Otherwise the weight comes from
                // calculateFlexibleColumnWeight, whose arguments do not include the index, so
                // every column without a percent gets the same value.
                replacedTextViews.forEachIndexed { index, textView ->
                    val viewWidth = columnConfigs[index].widthPercent
                        ?: calculateFlexibleColumnWeight(
                            columnConfigs,
                            tableRowItemBinding.columnContainer
                        )
                    getConstraint(textView.id).layout.horizontalWeight = viewWidth
                }
            }.applyTo(tableRowItemBinding.columnContainer)
            replacedTextViews.forEachIndexed { index, textView ->
                if (titleConfig != null) {
                    textView.setOakText(columnConfigs[index].text)
                } else {
                    textView.setOakText(columnConfigs[index].text)
                }
                // Colour and gravity are set on every bind, so a reused view does not keep the
                // settings of a column from an earlier bind.
                textView.setTextColorRes(columnConfigs[index].colorRes)
                textView.gravity = columnConfigs[index].horizontalAlignment
                // A maxLines above zero limits the lines and uses the configured ellipsize. Zero
                // or less, or no config, removes the limit; for example, maxLines 0 gives
                // Int.MAX_VALUE and no ellipsis.
                columnConfigs[index].maxLinesConfig?.let { lineConfig ->
                    with(lineConfig) {
                        if (maxLines > 0) {
                            textView.maxLines = maxLines
                            textView.ellipsize = ellipsize
                        } else {
                            textView.maxLines = Int.MAX_VALUE
                            textView.ellipsize = null
                        }
                    }
                } ?: run {
                    textView.maxLines = Int.MAX_VALUE
                    textView.ellipsize = null
                }
            }
        }

        // Extra groupie items
        binding?.let {
            with(it.extraContentContainer) {
                val context = binding!!.root.context
                // If the container's params are not margin params, the container is simply hidden
                // below.
                val layoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams?
                // A rebind without unbind may leave views from the previous bind.
                removeAllViews()

                layoutParams?.let { params ->
                    extraGroupieItemsConfig?.let { config ->

                        with(params) {
                            // These margins are written on each bind that has extra items, then
                            // assigned back, so the new params take effect.
                            topMargin =
                                context.resources.getDimensionPixelSize(R.dimen.oak_spacing_zero)
                            bottomMargin =
                                context.resources.getDimensionPixelSize(R.dimen.oak_spacing_one_and_a_half)
                            marginStart =
                                context.resources.getDimensionPixelSize(R.dimen.oak_spacing_zero)
                            marginEnd = marginStart
                        }

                        this.layoutParams = params

                        // Each extra item is inflated and bound anew; earlier views are removed
                        // above and in unbind, so they do not pile up over rebinds.
                        config.extraGroupieItems.forEachIndexed { index, extra ->
                            @Suppress("UNCHECKED_CAST") val item = extra as Item<ViewHolder>
                            // Passing the container as parent gives the view matching layout
                            // params, while attachToRoot false leaves adding it to addView below.
                            val itemView = LayoutInflater.from(context).inflate(
                                item.layout,
                                this,
                                false
                            )
                            // The index in the list is passed as the position to the nested item's
                            // bind.
                            item.bind(
                                ViewHolder(itemView),
                                index
                            )
                            // Only items after the first get a top margin, which spaces items from
                            // each other but adds none above the first.
                            if (index > 0) {
                                val itemViewLayoutParams =
                                    itemView.layoutParams as? ViewGroup.MarginLayoutParams

                                itemViewLayoutParams?.let { itemViewParams ->
                                    itemViewParams.topMargin =
                                        context.resources.getDimensionPixelSize(R.dimen.oak_spacing_default)
                                    itemView.layoutParams = itemViewParams
                                }
                            }
                            addView(itemView)
                        }

                        // Shown only when margin params exist and a config is present; either
                        // missing gives GONE.
                        visibility = View.VISIBLE
                    } ?: run {
                        visibility = View.GONE
                    }
                } ?: run {
                    visibility = View.GONE
                }
            }
        }

        binding?.let {

            // The click action is set on every bind, including when onItemClick is null.
            it.root.setClickAction(onItemClick)

            // A clickable row is announced as a button; with no click action the class name is
            // reset to null.
            it.root?.setAccessibilityClassName(if (onItemClick != null) "android.widget.Button" else null)

            // The text is resolved from the item view's context on each bind; a null description
            // clears any earlier one.
            it.root?.contentDescription = contentDescription?.resolve(viewHolder.itemView.context)
        }
    }

    /**
     * Undoes bind: nested items are unbound against their own views before the views are dropped,
     * and then the binding is cleared.
     */
    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null

        binding?.let {
            it.extraContentContainer.apply {
                // Children are matched to config items by position, as they were added in bind; a
                // child with no config at that index is skipped by getOrNull.
                children.forEachIndexed { index, view ->
                    extraGroupieItemsConfig?.extraGroupieItems?.getOrNull(index)?.let { item ->
                        @Suppress("UNCHECKED_CAST") (item as Item<ViewHolder>).unbind(ViewHolder(view))
                    }
                }
                // Removing the views here means the next bind starts with an empty container.
                removeAllViews()
            }
        }

        binding = null
    }

    override fun getLayout(): Int = R.layout.oak_table_row_item

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakTableRowItem) return false

        if (titleConfig != other.titleConfig) return false
        if (tableRowConfig != other.tableRowConfig) return false
        if (extraGroupieItemsConfig != other.extraGroupieItemsConfig) return false
        // Lambdas compare by identity, so two items built with separately created lambdas are
        // unequal even when everything else matches.
        if (onItemClick != other.onItemClick) return false
        if (itemId != other.itemId) return false
        if (contentDescription != other.contentDescription) return false

        return true
    }

    /**
     * Combines the same properties as equals in the same order with multiplier 31, so equal items
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = titleConfig?.hashCode() ?: 0
        result = 31 * result + (tableRowConfig?.hashCode() ?: 0)
        result = 31 * result + (extraGroupieItemsConfig?.hashCode() ?: 0)
        result = 31 * result + (onItemClick?.hashCode() ?: 0)
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (contentDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "OakTableRowItem(titleConfig=" + titleConfig + ", tableRowConfig=" + tableRowConfig +
            ", extraGroupieItemsConfig=" + extraGroupieItemsConfig + ", onItemClick=" + onItemClick +
            ", itemId=" + itemId + ", contentDescription=" + contentDescription + ")"

    /**
     * Each size carries the style resource that bind applies to the right value text.
     */
    enum class RightValueTextSize(
        @StyleRes val textAppearance: Int
    ) {
        SMALL(R.style.OakL3),
        LARGE(R.style.OakL1_Bold)
    }
}
