package se.belleto.calritix.ui.listitems.table

import android.view.Gravity
import androidx.annotation.ColorRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * [ColumnConfig] represents a column in a table row
 *
 * @param text The text of this cell
 * @param widthPercent Use specific weight for this column. Null means automatically calculate evenly distributed weighting.
 * @param horizontalAlignment The horizontal alignment of the cell
 * @param colorRes The color to use when displaying this column
 * @param verticalAlignment sets the vertical align within the column, i.e. top, middle, bottom.
 * @param maxLinesConfig Use [MaxLinesConfig] to set max lines for this cell. Set null for no limitations. Default value is null.
 */
data class ColumnConfig(
    val text: OakText,
    @ColorRes val colorRes: Int = R.color.tablerow_column_text,
    val widthPercent: Float? = null,
    val horizontalAlignment : Int = Gravity.START,
    val verticalAlignment: VerticalAlignment = VerticalAlignment.MIDDLE,
    val maxLinesConfig: MaxLinesConfig? = null
) {
    /**
     * An empty companion object lets other files declare factory or helper extensions as
     * ColumnConfig.Companion members, so they can be called as ColumnConfig.something() without
     * changing this data class.
     */
    companion object
}
