package logic.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects any edit whose resulting number falls outside the two bounds, inclusive, and can't
 * reach them with more digits typed after it.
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
            // The text as the edit leaves it: the typed text replaces the selection at the cursor.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            // An emptied field is kept, so the user can clear it and type again.
            if (result.isEmpty())
                return null;
            int input = Integer.parseInt(result);
            // Returning null keeps the edit; returning "" below discards the typed text.
            if (isInRange(mIntMin, mIntMax, input) || canGrowIntoRange(mIntMin, mIntMax, input))
                return null;
        } catch (NumberFormatException nfe) {
            // Non-numeric or beyond-int text throws, and the edit is rejected.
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

    /**
     * True when digits typed after a positive number can still bring it into range, as "1" may
     * become 15 between 10 and 20.
     */
    private boolean canGrowIntoRange(int a, int b, long c) {
        for (long high = c; c > 0 && c <= Math.max(a, b); c *= 10, high = high * 10 + 9) {
            if (high >= Math.min(a, b)) return true;
        }
        return false;
    }
}
