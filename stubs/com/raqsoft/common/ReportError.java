// Stand-in for the report engine's class of the same name: an unchecked report error.
package com.raqsoft.common;

public class ReportError extends RuntimeException {
    public ReportError(String message, Throwable cause) {
        super(message, cause);
    }
}
