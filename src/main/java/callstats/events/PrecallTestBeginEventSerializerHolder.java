/*
 * Returns PreCallTestBeginEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class PrecallTestBeginEventSerializerHolder {
    public final KSerializer serializer() {
        return PreCallTestBeginEntrySerializer.INSTANCE;
    }
}
