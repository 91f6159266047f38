/*
 * The constructor parses both limits once and swaps them when they are given in reverse. filter
 * then judges each edit by building the text the field would hold after it and parsing that as a
 * double. Returning null keeps the edit, and returning the replaced text leaves the field as it
 * was.
 */
package com.syvitix.govpartnerexternal.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within [min, max], both given as text (e.g. "0" and "100"). An edit is
 * rejected when the text it would produce is not a number, or is above max. A value below min is
 * rejected only when it is negative: a non-negative one may still be the start of a number in
 * range (with min 10, "1" on the way to "12"). Limits that are not numbers turn the filter off.
 */
public class InputFilterMinMax implements InputFilter {
    private final double min;
    private final double max;
    private final boolean active;

    public InputFilterMinMax(String min, String max) {
        double parsedMin = 0;
        double parsedMax = 0;
        boolean parsed = true;
        try {
            parsedMin = Double.parseDouble(min.trim());
            parsedMax = Double.parseDouble(max.trim());
        } catch (NumberFormatException | NullPointerException e) {
            parsed = false;
        }
        // Limits "100" and "0" give min 0 and max 100. When either limit fails to parse, both stay
        // 0 and active is false.
        this.min = Math.min(parsedMin, parsedMax);
        this.max = Math.max(parsedMin, parsedMax);
        this.active = parsed;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!active) {
            return null;
        }
        // Example: with dest "4", dstart and dend both 1 and source "5", the result is "45", which
        // is kept with max 100; typing one more digit gives "450", which is undone.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Clearing the field is always allowed, and so is a lone minus sign when min is negative.
        if (result.isEmpty() || (result.equals("-") && min < 0)) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            // With min 10 and max 100, "5" passes as non-negative, while "-5" fails both the min
            // test and the sign test and is undone.
            if (value <= max && (value >= min || value >= 0)) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a number: rejected below.
        }
        // Replacing the edited range with its old text undoes the edit.
        return dest.subSequence(dstart, dend);
    }
}
