// Stand-in for the report engine's class of the same name. A stored password here is plain
// Base64 of its UTF-8 text; this is the stand-in's own encoding, not the engine's cipher.
package com.scudata.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PwdUtils {
    public static String decrypt(String stored) {
        if (stored == null) return null;
        return new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8);
    }
}
