package se.belleto.calritix.ui.annotation

/** Marks a list item or view made for one screen only, not a shared Oak component. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class LocalUiComponent
