package se.belleto.calritix.savingsinvestments.utils

import androidx.annotation.DrawableRes
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/** The title line of a ticker row: [title] (read as [contentDescription]), [value] at the end, then the [endIcon] (none when 0). */
fun tickerTitleConfig(title: String?, contentDescription: String, value: String?, @DrawableRes endIcon: Int): TitleConfig =
    TitleConfig(
        firstLine = TitleConfig.TextConfig(OakText(title), OakText(contentDescription)),
        rightValueText = TitleConfig.TextConfig(OakText(value)),
        drawableRightResId = endIcon,
    )
