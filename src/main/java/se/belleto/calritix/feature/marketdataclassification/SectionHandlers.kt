package se.belleto.calritix.feature.marketdataclassification

import se.belleto.calritix.feature.marketdataclassification.ui.Classification

/** What a section's answer button does. */
typealias SectionActionHandler = () -> Unit

/** Told the classification that the customer's choices in a section give. */
typealias SectionChangeHandler = (Classification) -> Unit
