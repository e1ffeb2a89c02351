/*
 * Supplies hard-coded primary, secondary and tertiary API key strings through the ApiKeyProvider
 * interface.
 */
package se.belleto.calritix.general

import se.belleto.calritix.core.runtime.config.ApiKeyProvider

class ApiKeyProviderImpl : ApiKeyProvider {
    override val primaryApiKey = "PRIMARY_API_KEY_PLACEHOLDER"
    override val secondaryApiKey = "SECONDARY_API_KEY_PLACEHOLDER"
    override val tertiaryApiKey = "TERTIARY_API_KEY_PLACEHOLDER"
}
