package logic.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit whose resulting number falls outside the two bounds, inclusive.
 */
public class MinMaxFilter implements InputFilter {
    private int mIntMin;
    private int mIntMax;

    public MinMaxFilter(int minValue, int maxValue) {
        this.mIntMin = minValue;
        this.mIntMax = maxValue;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Appends the new text to the existing text: "9" then typing "5" parses 95.
            int input = Integer.parseInt(dest.toString() + source.toString());
            // Returning null keeps the edit; returning "" below discards the typed text.
            if (isInRange(mIntMin, mIntMax, input))
                return null;
        } catch (NumberFormatException nfe) {
            // Empty, non-numeric or beyond-int text throws, and the edit is rejected.
            nfe.printStackTrace();
        }
        return "";
    }

    /**
     * The bounds may be given in either order; both ends are inclusive.
     */
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
