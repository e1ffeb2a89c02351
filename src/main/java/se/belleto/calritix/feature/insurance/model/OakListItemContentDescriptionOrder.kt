package se.belleto.calritix.feature.insurance.model

/** In which order a list row's second line and value are read out. */
enum class OakListItemContentDescriptionOrder { SECOND_LINE_BEFORE_VALUE, VALUE_BEFORE_SECOND_LINE }
