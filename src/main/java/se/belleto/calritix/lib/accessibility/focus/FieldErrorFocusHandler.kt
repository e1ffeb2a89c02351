package se.belleto.calritix.lib.accessibility.focus

/** Marks a screen whose form fields show their errors in place, for the screen reader to move to. */
interface FieldErrorFocusHandler
