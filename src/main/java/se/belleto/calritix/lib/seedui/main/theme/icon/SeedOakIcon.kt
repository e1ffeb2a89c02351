package se.belleto.calritix.lib.seedui.main.theme.icon

import androidx.annotation.DrawableRes

/**
 * One icon of the Seed design system: its [category], whether it may be [tintable] with a
 * single colour (logos and multi-tonal art keep their own colours), and its drawable [id].
 */
class SeedOakIcon(
    val category: Category,
    val tintable: Boolean,
    @DrawableRes val id: Int,
)
