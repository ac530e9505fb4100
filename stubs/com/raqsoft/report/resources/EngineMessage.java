// Stand-in for the report engine's class of the same name: the engine's message bundle,
// which ships with the main code as com/raqsoft/report/resources/engineMessages.properties.
package com.raqsoft.report.resources;

import com.scudata.common.MessageManager;

public class EngineMessage {
    private static final MessageManager mm = new MessageManager("com.raqsoft.report.resources.engineMessages");

    public static MessageManager get() {
        return mm;
    }
}
