/*
 * Serializable EventEntry holding one String value, used as ParticipantRoleEvent's content;
 * construction fails unless bit 0 of seen1 is set.
 */
package callstats.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ValueWrapper implements EventEntry {
    public static final ValueWrapperSerializerHolder Companion = new ValueWrapperSerializerHolder();
    public final String value;

    public ValueWrapper(int seen1, String value) {
        // Bit 0 marks the required value property
        if (1 != (seen1 & 1)) {
            // Example: seen1 = 0 throws here, naming ParticipantRoleDataSerializer's descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen1, 1, ParticipantRoleDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.value = value;
    }
}
