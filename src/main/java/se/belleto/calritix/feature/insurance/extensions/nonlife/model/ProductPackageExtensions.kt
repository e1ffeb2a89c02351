package se.belleto.calritix.feature.insurance.extensions.nonlife.model

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.util.getStringRes
import se.belleto.calritix.lib.insurance.nonlife.model.ProductPackage

/**
 * Null maps to the empty label so callers always get a String; the exhaustive when will fail to
 * compile if a new package type is added.
 */
internal fun getPackageName(packageType: ProductPackage?): String = when (packageType) {
    ProductPackage.BAS -> getStringRes(R.string.spim_insurance_package_base)
    ProductPackage.PLUS -> getStringRes(R.string.spim_insurance_package_plus)
    null -> getStringRes(R.string.empty_label)
}
