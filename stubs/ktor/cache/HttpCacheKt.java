// Short name of ktor's HttpCache merged-headers lookup lambda (a = look one header up in the
// content's headers, then the request's), handed on to the library through its JVM facade, which
// Kotlin sources cannot call (the function is internal to ktor).
package ktor.cache;

import io.ktor.http.content.OutgoingContent;
import kotlin.jvm.functions.Function1;

public final class HttpCacheKt {
    private HttpCacheKt() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String a(OutgoingContent content, Function1 headerExtractor, Function1 allHeadersExtractor, String header) {
        return (String) io.ktor.client.plugins.cache.HttpCacheKt.mergedHeadersLookup(content, headerExtractor, allHeadersExtractor).invoke(header);
    }
}
