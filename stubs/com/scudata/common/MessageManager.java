// Stand-in for the report engine's class of the same name: messages from a properties bundle.
package com.scudata.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageManager {
    private final ResourceBundle bundle;

    public MessageManager(String baseName) {
        bundle = ResourceBundle.getBundle(baseName);
    }

    /** The message for the key, with the arguments filled in by java.text.MessageFormat. */
    public String getMessage(String key, Object... args) {
        return MessageFormat.format(bundle.getString(key), args);
    }
}
