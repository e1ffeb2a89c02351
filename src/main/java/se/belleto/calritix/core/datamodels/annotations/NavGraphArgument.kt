package se.belleto.calritix.core.datamodels.annotations

/** Marks a type that is handed between the screens of a navigation graph as an argument. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class NavGraphArgument
