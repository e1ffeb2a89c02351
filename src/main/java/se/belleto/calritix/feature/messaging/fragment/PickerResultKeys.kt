package se.belleto.calritix.feature.messaging.fragment

/** The request key (and the bundle's key) under which the picker hands back the subject chosen. */
const val EXTRA_SELECTED_SUBJECT = "messageSubjectPickerRequestKey"

/** The request key (and the bundle's key) under which the picker hands back the recipient chosen. */
const val EXTRA_SELECTED_RECIPIENT = "messageRecipientRequestKey"

/** What the customer types, handed on as it changes. */
typealias TextChangeHandler = (String?) -> Unit
