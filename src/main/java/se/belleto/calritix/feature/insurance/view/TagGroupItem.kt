/*
 * Binds a Groupie row that shows up to three tag texts in fixed slots, hides the unused slots, and
 * gives the row one spoken description made of a label and the tags.
 */
package se.belleto.calritix.feature.insurance.view

import android.view.View
import se.belleto.calritix.feature.insurance.databinding.TagGroupIncludedBinding
import se.belleto.calritix.feature.insurance.util.getStringResource

/**
 * The item id is a hash of the layout and the tag list, so two items with equal tag lists get the
 * same id.
 */
@se.belleto.calritix.ui.annotation.LocalUiComponent
class TagGroupItem(val tagTexts: List<String>) :
    com.xwray.groupie.Item<com.xwray.groupie.ViewHolder>(
        java.util.Objects.hash(
            se.sparbankerna.calritix.R.layout.tag_group_included,
            tagTexts
        ).toLong()
    ) {
    override fun getLayout(): Int = se.sparbankerna.calritix.R.layout.tag_group_included

    override fun bind(viewHolder: com.xwray.groupie.ViewHolder, position: Int) {
        val root = viewHolder.itemView
        val binding = TagGroupIncludedBinding.bind(root)

        // getOrNull gives null past the end of the list, so a two-item list hides tag3, and any
        // texts after the third are dropped.
        val first = tagTexts.getOrNull(0)
        val second = tagTexts.getOrNull(1)
        val third = tagTexts.getOrNull(2)

        val contentDescription = buildList {
            add(getStringResource(se.sparbankerna.calritix.R.string.insurance_included_in))
            add(first)
            add(second)
            add(third)
        }.filter {
            !it.isNullOrEmpty()
        }.joinToString(", ")

        binding.tag1.apply {
            text = first
            visibility = if (first != null) View.VISIBLE else View.GONE
        }

        binding.tag2.apply {
            text = second
            visibility = if (second != null) View.VISIBLE else View.GONE
        }

        binding.tag3.apply {
            text = third
            visibility = if (third != null) View.VISIBLE else View.GONE
        }

        binding.root.contentDescription = contentDescription
    }
}
