// Stand-in for the report engine's class of the same name: only the blank-string test.
package com.scudata.common;

public class StringUtils {
    /** True for null or a string of white space only. */
    public static boolean isSpaceString(String s) {
        return s == null || s.trim().isEmpty();
    }
}
