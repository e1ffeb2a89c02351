package se.belleto.calritix.ui.listitems

import android.widget.TextView
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setOakText

/** The value column of an [OakDenseListItem]: its text and, under it, an optional second text. */
data class ValueTextConfig(
    val textConfig: OakTextConfig,
    val secondaryTextConfig: OakTextConfig? = null,
)

/** A compact row: a title at the start and its value at the end, for facts listed close together. */
class OakDenseListItem(
    val titleTextConfig: OakTextConfig,
    val valueTextConfig: ValueTextConfig,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_dense_list_item, titleTextConfig, valueTextConfig).toLong()) {

    constructor(title: OakText, subtitle: OakText) : this(OakTextConfig(title), ValueTextConfig(OakTextConfig(subtitle)))

    override fun getLayout(): Int = R.layout.oak_dense_list_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.oak_dense_list_item_title).bindConfig(titleTextConfig)
        view.findViewById<TextView>(R.id.oak_dense_list_item_value).bindConfig(valueTextConfig.textConfig)
        view.findViewById<TextView>(R.id.oak_dense_list_item_secondary_value).apply {
            isVisible = valueTextConfig.secondaryTextConfig != null
            valueTextConfig.secondaryTextConfig?.let { bindConfig(it) }
        }
    }

    private fun TextView.bindConfig(config: OakTextConfig) {
        setOakText(config.text)
        contentDescription = config.contentDescription?.resolve(context)
    }
}
