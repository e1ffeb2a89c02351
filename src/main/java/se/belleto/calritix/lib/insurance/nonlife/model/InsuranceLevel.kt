package se.belleto.calritix.lib.insurance.nonlife.model

/**
 * How much a vehicle insurance covers: third-party liability only, limited cover (half) or
 * unlimited cover (full).
 */
enum class InsuranceLevel {
    THIRD_PARTY_LIABILITY,
    LIMITED_COVER,
    UNLIMITED_COVER
}
