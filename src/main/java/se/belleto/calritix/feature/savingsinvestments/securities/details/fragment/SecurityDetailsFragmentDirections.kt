/*
 * Builds navigation actions from the security details screen to its follow-up destinations, such
 * as the sector list, favorites, trades, options, alerts, key figures, news, fund exposure,
 * comparison and equity analysis. Each companion function wraps its arguments in a private data
 * class that implements NavDirections. That class pairs a fixed action id from R.id with a Bundle
 * whose keys carry the argument names. A caller passes the returned NavDirections to a navigation
 * controller, which reads actionId and arguments when it navigates.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.Sector
import se.belleto.calritix.savingsinvestments.model.FavoriteList
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/**
 * The private constructor keeps this class from being created, so the companion functions are the
 * only way in, and callers see only the NavDirections interface, never the concrete classes.
 */
public class SecurityDetailsFragmentDirections private constructor() {
    public companion object {
        public fun toSectorListBottomSheetFragment(
            sector: Sector,
            flowSource: String?,
            marketPlaceCountry: String?,
        ): NavDirections = ToSectorListBottomSheetFragment(sector, flowSource, marketPlaceCountry)

        /**
         * When isFund is omitted it is false, so the bundle then always holds "isFund" = false
         * rather than lacking the key.
         */
        public fun toAddOrRemoveInstrumentFromList(
            securityId: String,
            favorites: Array<FavoriteList>,
            isFund: Boolean = false,
        ): NavDirections = ToAddOrRemoveInstrumentFromList(
            securityId,
            favorites,
            isFund
        )

        public fun toTradesFragment(instrumentId: String): NavDirections =
            ToTradesFragment(instrumentId)

        public fun toOptionsFragment(underlyingInstrumentId: String): NavDirections =
            ToOptionsFragment(underlyingInstrumentId)

        public fun toAlertsBottomSheetFragment(
            instrumentId: String,
            securityIdentifierForOrders: SecurityIdentifierForOrders,
            securityName: String,
        ): NavDirections = ToAlertsBottomSheetFragment(
            instrumentId,
            securityIdentifierForOrders,
            securityName
        )

        public fun toKeyFiguresBottomSheetFragment(securityId: String): NavDirections =
            ToKeyFiguresBottomSheetFragment(securityId)

        public fun toNewsDetailsFragment(args: NewsDetailsArgs): NavDirections =
            ToNewsDetailsFragment(args)

        public fun toFundExposureFragment(instrumentId: String, instrumentName: String): NavDirections
            = ToFundExposureFragment(instrumentId, instrumentName)

        /**
         * The comparison array is handed over as is, and its elements are put into the bundle as a
         * Parcelable array when arguments is read.
         */
        public fun toCompareWithInstrumentsFragment(compareWithInstruments: Array<Instrument>,
                instrumentName: String): NavDirections = ToCompareWithInstrumentsFragment(compareWithInstruments, instrumentName)

        public fun toEquityAnalysisFragment(equityAnalysisData: EquityAnalysisUiModel): NavDirections =
            ToEquityAnalysisFragment(equityAnalysisData)
    }

    /**
     * Being a data class gives value equality over sector, flowSource and marketPlaceCountry, so
     * two actions built from equal values compare equal.
     */
    private data class ToSectorListBottomSheetFragment(
        public val sector: Sector,
        public val flowSource: String?,
        public val marketPlaceCountry: String?,
    ) : NavDirections {
        /**
         * The id is fixed per class and does not depend on the argument values.
         */
        public override val actionId: Int = R.id.toSectorListBottomSheetFragment

        public override val arguments: Bundle
            /**
             * The suppression silences the compiler's claim that casting Sector to Parcelable or
             * Serializable cannot succeed; the runtime checks below decide which cast is actually
             * run.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                // The getter builds a fresh Bundle on every read, so changes made to one returned
                // bundle do not show up in the next.
                val result = Bundle()
                // Parcelable is tried before Serializable, so a type that implements both goes in
                // with putParcelable; a type that implements neither throws only when arguments is
                // read, not when the action is created.
                if (Parcelable::class.java.isAssignableFrom(Sector::class.java)) {
                    result.putParcelable("sector", this.sector as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Sector::class.java)) {
                    result.putSerializable("sector", this.sector as Serializable)
                } else {
                    throw UnsupportedOperationException(Sector::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null flowSource or marketPlaceCountry is still stored under its key with a
                // null value, so the key is present either way.
                result.putString("flowSource", this.flowSource)
                result.putString("marketPlaceCountry", this.marketPlaceCountry)
                return result
            }
    }

    private data class ToAddOrRemoveInstrumentFromList(
        public val securityId: String,
        public val favorites: Array<FavoriteList>,
        public val isFund: Boolean = false,
    ) : NavDirections {
        public override val actionId: Int = R.id.toAddOrRemoveInstrumentFromList

        public override val arguments: Bundle
            /**
             * The unchecked cast is needed because Array<FavoriteList> is not statically an
             * Array<Parcelable>.
             */
            @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("securityId", this.securityId)
                // On the JVM this cast checks the array's runtime class, so it works only if
                // FavoriteList implements Parcelable; otherwise reading arguments throws
                // ClassCastException.
                result.putParcelableArray("favorites", this.favorites as Array<Parcelable>)
                // For example, toAddOrRemoveInstrumentFromList("A", favs) produces three keys:
                // "securityId" = "A", "favorites" = favs and "isFund" = false.
                result.putBoolean("isFund", this.isFund)
                return result
            }
    }

    private data class ToTradesFragment(
        public val instrumentId: String,
    ) : NavDirections {
        /**
         * This action and ToFundExposureFragment both use the key "instrumentId" but go to
         * different action ids, so the key alone does not tell which destination a bundle is for.
         */
        public override val actionId: Int = R.id.toTradesFragment

        public override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("instrumentId", this.instrumentId)
                return result
            }
    }

    private data class ToOptionsFragment(
        public val underlyingInstrumentId: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.toOptionsFragment

        public override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The key follows the parameter name, so the options destination must read
                // "underlyingInstrumentId" and not "instrumentId".
                result.putString("underlyingInstrumentId", this.underlyingInstrumentId)
                return result
            }
    }

    private data class ToAlertsBottomSheetFragment(
        public val instrumentId: String,
        public val securityIdentifierForOrders: SecurityIdentifierForOrders,
        public val securityName: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.toAlertsBottomSheetFragment

        public override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("instrumentId", this.instrumentId)
                // This uses the same Parcelable-then-Serializable choice as the sector action; if
                // SecurityIdentifierForOrders is neither, reading arguments throws before
                // securityName is added.
                if (Parcelable::class.java.isAssignableFrom(SecurityIdentifierForOrders::class.java)) {
                    result.putParcelable("securityIdentifierForOrders",
                            this.securityIdentifierForOrders as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(SecurityIdentifierForOrders::class.java)) {
                    result.putSerializable("securityIdentifierForOrders",
                            this.securityIdentifierForOrders as Serializable)
                } else {
                    throw UnsupportedOperationException(SecurityIdentifierForOrders::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The name is added after the identifier, so a failure in the identifier step
                // means no bundle is returned at all.
                result.putString("securityName", this.securityName)
                return result
            }
    }

    private data class ToKeyFiguresBottomSheetFragment(
        public val securityId: String,
    ) : NavDirections {
        public override val actionId: Int = R.id.toKeyFiguresBottomSheetFragment

        public override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                result.putString("securityId", this.securityId)
                return result
            }
    }

    private data class ToNewsDetailsFragment(
        public val args: NewsDetailsArgs,
    ) : NavDirections {
        public override val actionId: Int = R.id.toNewsDetailsFragment

        public override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The whole NewsDetailsArgs object goes under the single key "args" rather than
                // being split into separate keys.
                if (Parcelable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
                    result.putParcelable("args", this.args as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(NewsDetailsArgs::class.java)) {
                    result.putSerializable("args", this.args as Serializable)
                } else {
                    throw UnsupportedOperationException(NewsDetailsArgs::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ToFundExposureFragment(
                public val instrumentId: String, public val instrumentName: String) : NavDirections {
            /**
             * The fund exposure destination receives both id and display name, so it can show the
             * name without looking it up.
             */
            public override val actionId: Int = R.id.toFundExposureFragment

            public override val arguments: Bundle
                @Suppress("CAST_NEVER_SUCCEEDS")
                get() {
                    val result = Bundle()
                    result.putString("instrumentId", this.instrumentId)
                    result.putString("instrumentName", this.instrumentName)
                    return result
                }
        }

    private data class ToCompareWithInstrumentsFragment(
                public val compareWithInstruments: Array<Instrument>, public val instrumentName: String) : NavDirections {
            public override val actionId: Int = R.id.toCompareWithInstrumentsFragment

            public override val arguments: Bundle
                @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
                get() {
                    val result = Bundle()
                    // As with favorites, the cast to Array<Parcelable> succeeds at runtime only if
                    // Instrument implements Parcelable.
                    result.putParcelableArray("compareWithInstruments", this.compareWithInstruments as
                            Array<Parcelable>)
                    result.putString("instrumentName", this.instrumentName)
                    return result
                }
        }

    private data class ToEquityAnalysisFragment(
                public val equityAnalysisData: EquityAnalysisUiModel) : NavDirections {
            public override val actionId: Int = R.id.toEquityAnalysisFragment

            public override val arguments: Bundle
                @Suppress("CAST_NEVER_SUCCEEDS")
                get() {
                    val result = Bundle()
                    // The model goes in as one value under "equityAnalysisData"; the same type
                    // check applies, and an unsupported type throws UnsupportedOperationException
                    // naming the class.
                    if (Parcelable::class.java.isAssignableFrom(EquityAnalysisUiModel::class.java)) {
                        result.putParcelable("equityAnalysisData", this.equityAnalysisData as
                                Parcelable)
                    } else if (Serializable::class.java.isAssignableFrom(EquityAnalysisUiModel::class.java)) {
                        result.putSerializable("equityAnalysisData", this.equityAnalysisData as
                                Serializable)
                    } else {
                        throw UnsupportedOperationException(EquityAnalysisUiModel::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
                    }
                    // The returned bundle holds only this one key, so the destination has nothing
                    // else to read from it.
                    return result
                }
        }
}
