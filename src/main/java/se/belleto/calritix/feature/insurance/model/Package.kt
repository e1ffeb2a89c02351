package se.belleto.calritix.feature.insurance.model

/** A package a vehicle insurance's level comes in ("Plus", "Bas"), and whether it is offered for the vehicle. */
class Package(val name: String? = null, val available: Boolean? = null)
