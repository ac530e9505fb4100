// Stand-in for the report engine's class of the same name: only the font list.
package com.raqsoft.report.base.tool;

import java.awt.GraphicsEnvironment;

public class GM {
    /** The names of the installed font families. */
    public static String[] getFontNames() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
