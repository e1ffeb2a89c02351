/*
 * Shows a file row with its name, a progress view shown only while the state is UPLOADING, and an
 * action text with its own click. The caller supplies the id, and a tap on the whole row calls the
 * optional row listener.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText
import se.sparbankerna.calritix.R

/** A file being uploaded or uploaded: its name, its state and an action on it (e.g. remove). */
class OakUploadItem(
    private val textConfig: TextConfig,
    private val uploadState: UploadState,
    private val actionConfig: ActionConfig,
    private val onClickListener: (() -> Unit)? = null,
    id: Long,
) : Item<ViewHolder>(id) {

    data class TextConfig(val headerText: OakText)

    class ActionConfig(val text: OakText, val actionClickListener: () -> Unit)

    enum class UploadState { UPLOADING, UPLOADED }

    override fun getLayout(): Int = R.layout.oak_upload_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.upload_item_name).setOakText(textConfig.headerText)
        // For UPLOADED the progress view is GONE, so it takes no space in the row.
        view.findViewById<View>(R.id.upload_item_progress).visibility = if (uploadState == UploadState.UPLOADING) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.upload_item_action).apply {
            setOakText(actionConfig.text)
            setOnClickListener { actionConfig.actionClickListener() }
        }
        // Set on every bind, also when onClickListener is null; a tap then does nothing.
        view.setOnClickListener { onClickListener?.invoke() }
    }
}
