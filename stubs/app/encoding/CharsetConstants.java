// Stand-in for a library charset constant: the default charset is UTF-8.
package app.encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetConstants {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
