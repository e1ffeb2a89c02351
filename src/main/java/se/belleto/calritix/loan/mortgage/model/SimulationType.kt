/*
 * Lists the mortgage simulation variants, each holding the string resource ID of its label; it is
 * Parcelable for Bundles and also carries the project's @Bean annotation.
 */
package se.belleto.calritix.loan.mortgage.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.json.Bean

@Parcelize
@Bean
enum class SimulationType(
    val label: Int
) : Parcelable {
    BANKS_SUGGESTION(R.string.mortgage_simulation_type_banks_suggestion),
    CUSTOMER_CHOICE(R.string.mortgage_simulation_type_customer_choice),
    ALTERNATIVE_RULE(R.string.mortgage_simulation_type_alternative_rule)
}
