/*
 * Label suffixes for the calculator's sliders, read once from resources when this file's class is
 * first initialized.
 */
@file:JvmName("CalculatorItemKt")

package se.belleto.calritix.feature.advisory.customitems

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

val currencySymbol: String = ResourcesUtil.getString(R.string.generic_kr)

val yearsLabel: String = ResourcesUtil.getString(R.string.generic_years)
