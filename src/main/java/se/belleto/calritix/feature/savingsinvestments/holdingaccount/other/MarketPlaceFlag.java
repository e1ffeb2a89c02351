/*
 * Maps market codes, both four-letter exchange identifiers and two-letter country codes, to flag
 * drawables, with many codes sharing one flag. A static block fills a lookup map from each
 * constant's code when the class loads. The two getDrawableRes methods read only that map and
 * return null for a null or unknown code.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import se.sparbankerna.calritix.R;

public enum MarketPlaceFlag {

    XSTO("XSTO", R.drawable.flag_search_se),
    FNSE("FNSE", R.drawable.flag_search_se),
    XSAT("XSAT", R.drawable.flag_search_se),
    XNGM("XNGM", R.drawable.flag_search_se),
    NMTF("NMTF", R.drawable.flag_search_se),
    NSME("NSME", R.drawable.flag_search_se),
    SSME("SSME", R.drawable.flag_search_se),
    SE("SE", R.drawable.flag_search_se),

    XCSE("XCSE", R.drawable.flag_search_dk),
    FNDK("FNDK", R.drawable.flag_search_dk),
    DSME("DSME", R.drawable.flag_search_dk),
    DK("DK", R.drawable.flag_search_dk),

    XHEL("XHEL", R.drawable.flag_search_fi),
    FNFI("FNFI", R.drawable.flag_search_fi),
    FSME("FSME", R.drawable.flag_search_fi),
    FI("FI", R.drawable.flag_search_fi),


    XOSL("XOSL", R.drawable.flag_search_no),
    XOAS("XOAS", R.drawable.flag_search_no),
    MERK("MERK", R.drawable.flag_search_no),
    NO("NO", R.drawable.flag_search_no),

    XNMS("XNMS", R.drawable.flag_search_us),
    XNCM("XNCM", R.drawable.flag_search_us),
    XNGS("XNGS", R.drawable.flag_search_us),
    XNYS("XNYS", R.drawable.flag_search_us),
    ARCX("ARCX", R.drawable.flag_search_us),
    XASE("XASE", R.drawable.flag_search_us),
    XNAS("XNAS", R.drawable.flag_search_us),
    US("US", R.drawable.flag_search_us),

    XLIT("XLIT", R.drawable.flag_search_lt),
    FNLT("FNLT", R.drawable.flag_search_lt),
    LT("LT", R.drawable.flag_search_lt),

    XTAL("XTAL", R.drawable.flag_search_ee),
    FNEE("FNEE", R.drawable.flag_search_ee),
    EE("EE", R.drawable.flag_search_ee),

    FNLV("FNLV", R.drawable.flag_search_lv),
    XRIS("XRIS", R.drawable.flag_search_lv),
    LV("LV", R.drawable.flag_search_lv),

    HK("HK", R.drawable.flag_search_hk),
    RU ("RU", R.drawable.flag_search_ru)
    ;

    private String code;
    private int drawableRes;

    /**
     * Filled in the static block, which runs after all constants are constructed, so every
     * constant's code is present; a repeated code would overwrite the earlier entry.
     */
    private static Map<String, Integer> DRAWABLE_MAP = new HashMap<>();

    static {
        MarketPlaceFlag[] values = MarketPlaceFlag.values();

        for (MarketPlaceFlag flag : values) {
            DRAWABLE_MAP.put(flag.code, flag.drawableRes);
        }
    }

    MarketPlaceFlag(@NonNull String code, @DrawableRes int drawableRes) {
        this.code = code;
        this.drawableRes = drawableRes;
    }

    @Nullable
    public static Integer getDrawableRes(@Nullable String code, @Nullable String mic) {
        // If no code provided
        if (code == null) {
            // But mic is provided
            if (mic != null && mic.length() >= 2) {
                // Take 2 symbol from mic code
                code = mic.substring(0, 2);
            }
        }

        // When the key is still null (both arguments null, or a mic shorter than two characters),
        // HashMap.get(null) returns null because no null key is ever stored.
        return DRAWABLE_MAP.get(code);
    }

    @Nullable
    public static Integer getDrawableRes(@Nullable String code) {
        // A null code returns null directly; a non-null code missing from the map also yields
        // null.
        if (code != null) {
            return DRAWABLE_MAP.get(code);
        }

        return null;
    }
}
