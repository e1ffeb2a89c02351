/*
 * Groupie Section that carries a fixed decoration config: separators and triple bottom spacing by
 * default, and double top spacing when it is the first group.
 */
package se.belleto.calritix.ui.listsections

import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R

class OakSection(
    group: Group? = null,
    children: List<Item<*>> = emptyList(),
) : Section(group, children), DecoratedOakSection {
    override val decorationConfig = OakDecorationConfig(
        topSpacingIfFirstGroup = R.dimen.oak_spacing_double,
    )
}
