/*
 * Enumerates six health and life insurance product kinds. Each carries two string resource ids,
 * type and typeName, and both are marked @StringRes so that lint flags any id that is not a string
 * resource.
 */
package se.belleto.calritix.lib.insurance.healthlife.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class ProductType(@StringRes val type: Int, @StringRes val typeName: Int) {
    ARBETSLOSHETSFORSAKRING(
        type = R.string.health_life_insurance_unemployment,
        typeName = R.string.health_life_insurance_unemployment_name
    ),
    LIVFORSAKRING(
        type = R.string.health_life_insurance_life,
        typeName = R.string.health_life_insurance_life_name
    ),
    /**
     * The short and long disability kinds are separate constants, each with its own pair of
     * resources.
     */
    SJUKFORSAKRING_KORT(
        type = R.string.health_life_insurance_disability_short,
        typeName = R.string.health_life_insurance_disability_short_name
    ),
    SJUKFORSAKRING_LANG(
        type = R.string.health_life_insurance_disability_long,
        typeName = R.string.health_life_insurance_disability_long_name
    ),
    SJUKVARDSFORSAKRING(
        type = R.string.health_life_insurance_health,
        typeName = R.string.health_life_insurance_health_name
    ),
    SJUKKAPITALFORSAKRING(
        type = R.string.health_life_insurance_health_endowment,
        typeName = R.string.health_life_insurance_health_endowment_name
    )
}
