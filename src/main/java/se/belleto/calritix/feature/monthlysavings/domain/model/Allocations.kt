package se.belleto.calritix.feature.monthlysavings.domain.model

/** A fund's part of a saving, in kronor. */
data class Allocation(val fundId: String, val fundName: String, val initialAllocation: Int)

/** The funds' parts of a saving of [selectedPortfolioAmount] kronor a month. */
data class Allocations(val fundAllocations: List<Allocation>, val selectedPortfolioAmount: Int)
