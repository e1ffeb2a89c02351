package se.belleto.calritix.lib.accessibility.focus

/**
 * Marks form screens whose fields show their errors to a screen reader: such a screen moves the
 * accessibility focus to the first field in error when it validates.
 */
interface FieldErrorFocusHandler
