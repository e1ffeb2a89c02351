package se.belleto.calritix.feature.nationalid.section

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.nationalid.viewmodel.CitizenshipUiData
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The registered citizenships, one row each. In edit mode and while nothing loads, each row has a
 * remove button; [update]'s message (e.g. why the last one can't be removed) shows under the list.
 */
class CitizenshipsSection(private val onRemoveCitizenship: (String) -> Unit) : Section() {

    fun update(citizenships: List<CitizenshipUiData>, isEnabled: Boolean, deleteButtonResId: Int?, isLoading: Boolean) {
        val items = mutableListOf<Item<*>>()
        citizenships.forEach { citizenship ->
            val remove = DrawableConfig(
                R.drawable.oak_ic_trash_can,
                View.OnClickListener { onRemoveCitizenship(citizenship.countryIso) },
                OakText(R.string.national_id_remove_citizenship)
            )
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(citizenship.countryName)),
                secondLineConfig = citizenship.nationalId?.let { TextConfig(OakText(it)) },
                rightDrawableConfig = remove.takeIf { isEnabled && !isLoading }
            )
        }
        deleteButtonResId?.let { items += OakCopyTextItem(OakText(it)) }
        update(items)
    }
}
