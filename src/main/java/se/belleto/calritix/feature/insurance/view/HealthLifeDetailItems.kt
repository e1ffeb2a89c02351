/*
 * Builds the list items of a health or life insurance's details: a header bound from
 * DetailsHeaderUiData, a call-us row and the summary rows. The header and the call-us row each
 * take an id hashed from their layout and their data, so items with equal data get the same id
 * across rebuilds. The call-us row wraps an OakListItem and hands it both its layout and its
 * binding, while createDetailItem returns an OakListItem directly, leaving out the second line or
 * the right value when subtitle or value is null.
 */
package se.belleto.calritix.feature.insurance.view

import android.view.View
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderUiData
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The head of a health or life insurance's details: its name, the insured person, the cost and the period. */
class DetailHeaderListItem2(
    private val data: DetailsHeaderUiData,
    private val onClick: (() -> Unit)?,
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_insurance_detail_header_2, data).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurance_detail_header_2

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val highlights = data.highlights
        view.findViewById<TextView>(R.id.insurance_detail_header_title).text = data.title
        view.findViewById<TextView>(R.id.insurance_detail_header_person_title).text = highlights.insuredPersonTitle
        view.findViewById<TextView>(R.id.insurance_detail_header_person_name).text = highlights.insuredPersonName
        view.findViewById<TextView>(R.id.insurance_detail_header_person_id).apply {
            text = highlights.insuredPersonId
            contentDescription = highlights.insuredPersonIdDescription
        }
        view.findViewById<TextView>(R.id.insurance_detail_header_cost_title).text = highlights.costHeaderText
        // An empty payment becomes null and drops out, so the line is costText alone, or payment
        // alone when costText is null; with both present they are joined by one space, as "A B".
        view.findViewById<TextView>(R.id.insurance_detail_header_cost).text =
            listOfNotNull(highlights.costText, highlights.payment.ifEmpty { null }).joinToString(" ")
        view.findViewById<TextView>(R.id.insurance_detail_header_period_title).text = highlights.periodHeaderText
        view.findViewById<TextView>(R.id.insurance_detail_header_period).text = highlights.periodText
        view.findViewById<TextView>(R.id.insurance_detail_header_renewed).apply {
            text = highlights.automaticallyRenewed
            // The line is hidden only when the text is empty, since automaticallyRenewed is read
            // as a non-null string.
            visibility = if (highlights.automaticallyRenewed.isEmpty()) View.GONE else View.VISIBLE
        }
        // With no onClick the listener is set to null, removing one a recycled view kept from an
        // earlier bind.
        view.setOnClickListener(onClick?.let { click -> View.OnClickListener { click() } })
    }
}

/** The row that calls the bank's customer service, with [text]. */
class DetailCallUsListItem(
    private val text: OakText,
    private val onClick: () -> Unit,
) : Item<ViewHolder>(Objects.hash(R.layout.oak_list_item, text).toLong()) {

    /**
     * The row is built once, when the item is made, so its text and click stay those given to the
     * constructor.
     */
    private val row = OakListItem(
        leftDrawable = R.drawable.oak_ic_smartphone,
        firstLineConfig = TextConfig(text),
        onItemClick = onClick
    )

    override fun getLayout(): Int = row.getLayout()

    override fun bind(viewHolder: ViewHolder, position: Int) = row.bind(viewHolder, position)
}

/** A row of a details' summary: [title] (over [subtitle]) with its [value]; a tap shows it in full. */
internal fun createDetailItem(title: String, subtitle: String?, value: String?, onClick: () -> Unit): OakListItem =
    OakListItem(
        firstLineConfig = TextConfig(OakText(title)),
        secondLineConfig = subtitle?.let { TextConfig(OakText(it)) },
        rightValueConfig = value?.let { ValueConfig(OakText(it)) },
        onItemClick = onClick
    )
