package se.belleto.calritix.ui.listitems.table

import android.text.TextUtils
import androidx.annotation.DrawableRes
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.config.BaseTextConfig

/** Where a cell's text sits within the row's height. */
enum class VerticalAlignment(val verticalBias: Float) {
    TOP(0f),
    MIDDLE(0.5f),
    BOTTOM(1f),
}

/** At most [maxLines] lines for a cell, cut off as [ellipsize] says. */
data class MaxLinesConfig(
    val maxLines: Int,
    val ellipsize: TextUtils.TruncateAt? = TextUtils.TruncateAt.END,
)

/** The cells of a table row, left to right. */
data class TableRowConfig(val columns: List<ColumnConfig>)

/** A checkbox at the start of a table row's title. */
data class CheckboxConfig(
    val isChecked: Boolean,
    val isEnabled: Boolean = true,
    val listener: ((Boolean) -> Unit)? = null,
)

/** The title block of an [OakTableRowItem]: one or two lines, a value at the end, a drawable or checkbox at the start. */
data class TitleConfig(
    val firstLine: TextConfig,
    val secondLine: TextConfig? = null,
    val rightValueText: TextConfig? = null,
    @DrawableRes val drawableLeftResId: Int = 0,
    @DrawableRes val drawableRightResId: Int = 0,
    val checkboxConfig: CheckboxConfig? = null,
    val showCheckBox: Boolean = checkboxConfig != null,
    val rightValueTextSize: OakTableRowItem.RightValueTextSize = OakTableRowItem.defaultRightValueTextSize,
) {
    data class TextConfig(
        override val text: OakText,
        override val contentDescription: OakText? = null,
    ) : BaseTextConfig
}

/** The ids of the cell views a recycled table row created, kept in the row's tag. */
data class IndexLookup(val viewIds: List<Int> = emptyList())
