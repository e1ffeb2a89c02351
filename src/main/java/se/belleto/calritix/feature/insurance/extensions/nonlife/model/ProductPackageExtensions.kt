/*
 * Maps a product package to its localized display name, where BAS and PLUS get their package
 * strings and a null package gives the empty-label string.
 */
package se.belleto.calritix.feature.insurance.extensions.nonlife.model

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage

internal fun getPackageName(packageType: ProductPackage?): String = when (packageType) {
    ProductPackage.BAS -> getResourceString(R.string.spim_insurance_package_base)
    ProductPackage.PLUS -> getResourceString(R.string.spim_insurance_package_plus)
    null -> getResourceString(R.string.empty_label)
}
