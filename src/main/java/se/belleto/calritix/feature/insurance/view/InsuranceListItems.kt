package se.belleto.calritix.feature.insurance.view

import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A row of a detail list: [label] with [value] at its end and [valueLabel] (e.g. the yearly amount under
 * the monthly one) beneath it; [onClick] makes the row a button; [contentDescription] is read instead of [value].
 */
internal fun createDetailListItem(
    label: String,
    value: String,
    valueLabel: String?,
    onClick: (() -> Unit)?,
    contentDescription: String? = null
): OakListItem =
    OakListItem(
        firstLineConfig = TextConfig(OakText(label)),
        rightValueConfig = ValueConfig(OakText(value), contentDescription?.let { OakText(it) }),
        rightSubValueConfig = valueLabel?.let { ValueConfig(OakText(it)) },
        onItemClick = onClick
    )

/**
 * A row naming [label] over its [value], as the about and payment lists show an insurance's terms;
 * [contentDescription] is read instead of both; [onClick] makes the row a button.
 */
internal fun createLabelListItem(label: String, value: String, contentDescription: OakText?, onClick: (() -> Unit)?): OakListItem =
    OakListItem(
        firstLineConfig = TextConfig(OakText(label)),
        secondLineConfig = TextConfig(OakText(value)),
        contentDescription = contentDescription,
        onItemClick = onClick
    )
