package com.yao.guang.convert;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The body encoding of the SDK's protocol: Base64 of the UTF-8 text.
 */
public final class Convert {
    private Convert() {
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
