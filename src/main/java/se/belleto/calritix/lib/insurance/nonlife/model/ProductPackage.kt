/*
 * Names the two packages, BAS and PLUS, each with one string resource for the visible label and
 * another for the analytics name. Both are resolved through Resources supplied by the caller, so
 * each result follows that Resources' locale and configuration.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

import android.content.res.Resources
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class ProductPackage(
    @StringRes val nameResId: Int,
    @StringRes val analyticsNameResId: Int
) {
    BAS(
        nameResId = R.string.spim_insurance_package_base,
        analyticsNameResId = R.string.spim_insurance_package_base_analytics
    ),
    PLUS(
        nameResId = R.string.spim_insurance_package_plus,
        analyticsNameResId = R.string.spim_insurance_package_plus_analytics
    );

    fun displayName(resources: Resources): String = resources.getString(nameResId)

    fun analyticsName(resources: Resources): String = resources.getString(analyticsNameResId)
}
