package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the obfuscated charset holder gq: b is UTF-8.
 */
public final class gq {
    public static final Charset b = StandardCharsets.UTF_8;
}
