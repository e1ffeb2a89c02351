package se.belleto.calritix.feature.savingsinvestments.funds.details.extensions

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.formatPercent
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Adds a title-only row with the missing-information text and no value column.
 */
fun ArrayList<Group>.addMissingInformationItem() {
    OakListItem(
        title = TextConfig(OakText(R.string.sni_market_info_missing_information), null),
    ).let(::add)
}

fun ArrayList<Group>.addPdfItem(
    fragment: Fragment?,
    url: String?,
    @StringRes textRes: Int
) {
    // A null url adds no row at all, so a missing document leaves no dead link.
    if (url != null) {
        add(
            OakListItem(
                icon = R.drawable.oak_ic_pdf,
                title = TextConfig(OakText(textRes), null),
                onItemClick = { fragment?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            )
        )
    }
}

/**
 * Adds an item (label-value)
 * @param textRes label resource id
 * @param value value to show, can be null (in which case it will show "—")
 */
fun ArrayList<Group>.addIntValueItem(@StringRes textRes: Int, value: Int?) {
    // Zero shows "0". Only null falls back to the same "—" placeholder that addValueItem uses.
    addValueItem(textRes, value?.toString() ?: "—")
}

/**
 * Adds an item (label-value)
 * @param textRes label resource id
 * @param value value to show (String), can be null (in which case it will show "—")
 */
fun ArrayList<Group>.addValueItem(
    @StringRes textRes: Int,
    value: String?
) {
    this.add(
        OakListItem(
            title = TextConfig(OakText(textRes), null),
            main = ValueConfig(OakText(value ?: "—"))
        )
    )
}

/**
 * The label is plain text, not a resource id. The value is whatever formatPercent returns for
 * valueKey.
 */
fun ArrayList<Group>.addResourceValueItem(resources: Resources, label: String, valueKey: String) {
    this.add(
        OakListItem(
            title = TextConfig(OakText(label), null),
            main = ValueConfig(OakText(formatPercent(resources, valueKey)))
        )
    )
}
