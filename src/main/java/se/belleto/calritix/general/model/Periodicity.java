/*
 * Maps a payment transfer periodicity code to the string resource id of its display label.
 */
package se.belleto.calritix.general.model;

import se.sparbankerna.calritix.R;

public final class Periodicity {

  /**
   * Matching is exact and case-sensitive. Null and "NONE" both give the undecided label. Any code
   * not listed, such as "weekly" in lower case, falls through to the empty label instead of
   * failing.
   */
  public static int toLabelResId(String periodicity) {

    if (periodicity == null || periodicity.equals("NONE")) {
      return R.string.payment_transfer_periodicity_undecided;
    }

    if (periodicity.equals("WEEKLY")) {
      return R.string.payment_transfer_periodicity_weekly;
    }

    if (periodicity.equals("EVERY_OTHER_WEEK")) {
      return R.string.payment_transfer_periodicity_every_other_week;
    }

    if (periodicity.equals("MONTHLY")) {
      return R.string.payment_transfer_periodicity_monthly;
    }

    if (periodicity.equals("EVERY_OTHER_MONTH")) {
      return R.string.payment_transfer_periodicity_every_other_month;
    }

    if (periodicity.equals("QUARTERLY")) {
      return R.string.payment_transfer_periodicity_quarterly;
    }

    if (periodicity.equals("SEMI_ANNUALLY")) {
      return R.string.payment_transfer_periodicity_semi_annually;
    }

    if (periodicity.equals("ANNUALLY")) {
      return R.string.payment_transfer_periodicity_annually;
    }

    return R.string.empty_label;
  }
}
