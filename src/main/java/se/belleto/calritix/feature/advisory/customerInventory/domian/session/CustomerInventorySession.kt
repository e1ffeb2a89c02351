package se.belleto.calritix.feature.advisory.customerInventory.domian.session

import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Validations

/** What the inventory's pages share while the customer answers: the bank's limits, read when the inventory opens. */
object CustomerInventorySession {
    var validations: Validations? = null
}
