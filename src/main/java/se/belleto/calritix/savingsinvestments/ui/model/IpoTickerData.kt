package se.belleto.calritix.savingsinvestments.ui.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The ticker row of an offering: its flag, name and three label/value columns. */
data class IpoTickerData(
    @DrawableRes val flagRes: Int,
    @StringRes val firstLabelTextRes: Int,
    @StringRes val secondLabelTextRes: Int,
    @StringRes val thirdLabelTextRes: Int,
    val name: String,
    val id: String,
    val firstValueText: String,
    val thirdValueText: String,
    val secondValueText: String,
    @ColorRes val titleTextColorRes: Int? = null,
)
