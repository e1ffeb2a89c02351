package se.belleto.calritix.hybrid.model

/**
 * Query parameters the hybrid web view adds to its start page's address.
 */
class StartParameters(val parameters: Map<String, String>)
