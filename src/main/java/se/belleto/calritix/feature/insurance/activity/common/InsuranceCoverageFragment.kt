/*
 * Shows one coverage from the navigation arguments as a short list. The list has a coverage header
 * row built from its title, value and subtitle, then a copy row with the description text, then a
 * bullet list row when the description has bullets. The coverage title is also used as the screen
 * title. All rows are collected in order and handed to the adapter in one update at the end of
 * initContent.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.extensions.shorten
import se.belleto.calritix.feature.insurance.view.InsuranceCopyListItem
import se.belleto.calritix.feature.insurance.view.InsurancesOakBulletListItem
import se.belleto.calritix.feature.insurance.view.createCoverageItem
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class InsuranceCoverageFragment : InsuranceListFragment() {

    /**
     * Read on first access from the fragment's arguments. Both getTitle and initContent go through
     * it, so both need the arguments to be set.
     */
    private val navArgs by navArgs<InsuranceCoverageFragmentArgs>()

    override fun getFragmentName(): String =
            "se.belleto.calritix.feature.insurance.activity.common.InsuranceCoverageFragment"

    override fun getTitle(): String? = navArgs.coverage.title()

    /**
     * No layout is listed, so no row gets a divider and the description text draws without one.
     */
    override fun createItemDecoration(): OakItemDecoration =
            OakItemDecoration.Builder(requireContext())
                    .build()

    override fun initContent() {
        val items = mutableListOf<Item<*>>()
        val coverage = navArgs.coverage

        // Value and subtitle each become a TextDef. When either is null, its text and its content
        // description both fall back to an empty string, because shorten(3, …) runs only on a
        // non-null value.
        items += createCoverageItem(
                coverage.title(),
                TextDef(
                        text = coverage.value().orEmpty(),
                        contentDescription = coverage.value()?.let { shorten(3, it) }.orEmpty()
                ),
                TextDef(
                        text = coverage.subtitle().orEmpty(),
                        contentDescription = coverage.subtitle()?.let { shorten(3, it) }.orEmpty()
                ),
                null
        )

        // The copy row is always added; when the description or its text is null, it carries an
        // empty string.
        items += InsuranceCopyListItem(OakText(coverage.description()?.text().orEmpty()))

        val bullets =
                coverage.description()?.bullets()?.map { bullet ->
                    OakBulletConfig(
                            bulletText = OakText(bullet),
                            bulletColor = R.color.oak_base_turquoise_50_turquoise
                    )
                }
        // bullets is null when the description or its bullet list is null. Comparing with true
        // skips the row in that case and for an empty list, so such a coverage ends with the copy
        // row.
        if (bullets?.isNotEmpty() == true) {
            items += InsurancesOakBulletListItem(bullets)
        }

        adapter.update(items)
    }
}
