/*
 * Offers one static method that takes a view and changes nothing.
 */
package uk.co.valvavio.android.tools.util;

import android.view.View;

public class OverScrollDisabler {
    public static void disableOverScroll(final View view) {
        // Intentionally does nothing
    }
}
