/*
 * Binds one reorderable row of the start-page settings list: a widget's title, an add or remove
 * icon chosen by whether the widget is active, and a drag handle. A tap on the start icon passes
 * the whole item back through the click callback. Pressing the drag handle passes the row's view
 * holder to the drag callback, so the caller can start a drag. The Groupie item id comes from the
 * hash of the widget id, so rows built for the same widget keep the same id across list updates.
 */
package se.belleto.calritix.oldstartpage.settings

import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class StartPageSettingsItem(
	internal val text: String,
	private var active: Boolean,
    internal val widgetId: String,
    private val onClickListener: ((StartPageSettingsItem) -> Unit),
	private val onDragStart: ((RecyclerView.ViewHolder) -> Unit)
) : Item<ViewHolder>(widgetId.hashCode().toLong()) {

	/**
	 * Equality covers the two callbacks as well as the data, and function values compare by
	 * reference here. So two items built with different listener instances count as different,
	 * even when their text, state and widget match.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is StartPageSettingsItem) return false

		if (text != other.text) return false
		if (active != other.active) return false
		if (widgetId != other.widgetId) return false
		if (onClickListener != other.onClickListener) return false
        return onDragStart == other.onDragStart
    }

	/**
	 * Combines the same five fields as equals, in the same order, so items that are equal also
	 * have equal hash codes.
	 */
	override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + active.hashCode()
        result = 31 * result + widgetId.hashCode()
        result = 31 * result + onClickListener.hashCode()
        result = 31 * result + onDragStart.hashCode()
		return result
	}

	override fun bind(viewHolder: ViewHolder, position: Int) {
		with(viewHolder.itemView) {
			val titleView: TextView = findViewById<AppCompatTextView>(R.id.title)
            val startIcon = findViewById<ImageView>(R.id.icon_start)
            val endIcon = findViewById<ImageView>(R.id.icon_end)

            setBackgroundResource(R.color.acf_startpage_settings_background)
            isClickable = false

            titleView.text = text

            endIcon.setImageResource(R.drawable.oak_ic_drag)

			startIcon.setOnClickListener { onClickListener(this@StartPageSettingsItem) }

			// Inactive rows offer adding and active rows offer removing, and the content
			// description follows the icon so screen readers announce the matching action.
			if (!active) {
                startIcon.setImageResource(R.drawable.oak_ic_add_circle)
				startIcon.contentDescription = ResourcesUtil.getString(R.string.generic_add)
            } else {
                startIcon.setImageResource(R.drawable.oak_ic_remove_circle)
				startIcon.contentDescription = ResourcesUtil.getString(R.string.generic_remove)
            }

			// Touching the drag handle starts dragging this row
			endIcon.setOnTouchListener { _, event ->
				if (event.action == MotionEvent.ACTION_DOWN) {
					onDragStart(viewHolder)
				}
				// Returning false leaves the touch unconsumed, so the event still reaches the
				// view's other touch handling.
				false
			}
		}
	}

    override fun getLayout(): Int = R.layout.startpage_settings_item

    override fun toString(): String =
            "StartPageSettingsItem(text=$text, isActive=$active, widgetId=$widgetId, onClickListener=$onClickListener, onDragStart=$onDragStart)"

}
