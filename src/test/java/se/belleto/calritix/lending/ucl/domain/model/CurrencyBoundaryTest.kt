package se.belleto.calritix.lending.ucl.domain.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The amount bounds of a loan type. */
class CurrencyBoundaryTest {

    @Test
    fun bothLimitsAreAllowedAndNothingBeyondThem() {
        val bounds = CurrencyBoundary(CurrencyAmount(1000.0), CurrencyAmount(50000.0))
        assertTrue(bounds.isInBetween(1000.0))
        assertTrue(bounds.isInBetween(50000.0))
        assertFalse(bounds.isInBetween(999.0))
        assertFalse(bounds.isInBetween(50001.0))
    }

    @Test
    fun aMissingLimitDoesNotBound() {
        assertTrue(CurrencyBoundary(max = CurrencyAmount(100.0)).isInBetween(0.0))
        assertTrue(CurrencyBoundary(min = CurrencyAmount(100.0)).isInBetween(1e9))
    }
}
