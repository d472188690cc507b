package app.network.models;

import E7.u_2;
import F7.b_2;
import S8.E_2;
import S8.J_2;
import S8.Z_2;
import S8.d_2;
import S8.n0_2;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import app.datachannel.MessageType;
import app.log.LogLevel2;
import inbound.RecorderType;
import inbound.RequestToJoinType;
import inbound.StageStatus;
import app.functions.NoArgFunction;

import io.ktor.client.request.ClientUpgradeContent;
import io.ktor.client.request.HttpRequestBuilder;

import java.lang.annotation.Annotation;

// Lazily built values, selected by kind (mostly serializers)
public final class LazySerializerFactory implements NoArgFunction {
    /**
     * Fixed at construction; it alone decides which value invoke builds.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        // Builds a new value on each call. Kinds 0, 1 and 11 feed the BorderRadiusType,
        // BorderWidthType and WaitingRoomType delegates, so renumbering a case changes what those
        // enums get.
        switch (this.kind) {
            case 0:
                // Wire names pair by index with values(): ROUNDED is "rounded", EXTRA_ROUNDED is
                // "extra-rounded"; reordering the enum breaks this.
                return Z_2.e("com.mireto.dorrador.network.models.BorderRadiusType", BorderRadiusType.values(),
                        new String[]{"rounded", "sharp", "extra-rounded", "circular"},
                        new Annotation[][]{null, null, null, null});
            case 1:
                // Wire names pair by index with NONE, THIN and FAT, in declaration order.
                return Z_2.e("com.mireto.dorrador.network.models.BorderWidthType", BorderWidthType.values(),
                        new String[]{"none", "thin", "fat"}, new Annotation[][]{null, null, null});
            case 2:
                return new d_2(IceServerDataSerializer.INSTANCE, 0);
            case 3:
                return new d_2(PluginDataResponse.Companion.serializer(), 0);
            case 4:
                return new E_2(n0_2.a, PluginConfigSerializer.INSTANCE, 1);
            case 5:
                return new d_2(J_2.a, 0);
            case 6:
                return new d_2(n0_2.a, 0);
            case 7:
                {
                    n0_2 stringSerializer = n0_2.a;
                    // One string serializer serves for both keys and values.
                    return new E_2(stringSerializer, stringSerializer, 1);
                }
            case 8:
                {
                    n0_2 stringSerializer = n0_2.a;
                    return new E_2(stringSerializer, stringSerializer, 1);
                }
            case 9:
                return BorderRadiusType.Companion.serializer();
            case 10:
                return BorderWidthType.Companion.serializer();
            case 11:
                Enum[] enums = WaitingRoomType.values();
                // Indexed like values(); slot 3, ON_PRIVILEGED_USER_ENTRY, has no name string but
                // carries the alternate names below.
                String[] names = {
                    "SKIP",
                    "ON_ACCEPT",
                    "SKIP_ON_ACCEPT",
                    null
                };
                Annotation[][] annotations = {
                    null,
                    null,
                    null,
                    { new JsonNamesAnnotation(2, new String[]{
                        "SKIP_ON_PRIVILEGED_USER_ENTRY",
                        "ON_PRIVILEGED_USER_ENTRY"
                    }) }
                };
                return Z_2.e("com.mireto.dorrador.network.models.WaitingRoomType", enums, names, annotations);
            case 12:
                {
                    n0_2 stringSerializer = n0_2.a;
                    return new d_2(new E_2(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), 1), 0);
                }
            case 13:
                return Z_2.f("com.mireto.dorrador.observability.LogSeverity", LogLevel2.values());
            case 14:
                {
                    n0_2 stringSerializer = n0_2.a;
                    return new E_2(stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), 1);
                }
            case 15:
                return new u_2(0);
            case 16:
                return new b_2(1);
            case 17:
                return new u_2(1);
            case 18:
                return new io.ktor.utils.io.ByteChannel(false);
            case 19:
                return new java.util.LinkedHashMap<>();
            case 20:
                // Not a serializer: this kind yields the plain value false.
                return Boolean.FALSE;
            case 21:
                return StageStatus.Companion.serializer();
            case 22:
                return RequestToJoinType.Companion.serializer();
            case 23:
                return RecorderType.Companion.serializer();
            case 24:
                return Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketRecorderType",
                        RecorderType.values());
            case 25:
                return Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketRequestToJoinType",
                        RequestToJoinType.values());
            case 26:
                return new d_2(n0_2.a, 0);
            case 27:
                return new d_2(n0_2.a, 0);
            case 28:
                return Z_2.f("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketStageStatus",
                        StageStatus.values());
            default:
                // Any kind outside 0 to 28 lands here, so a mistyped kind yields this serializer
                // instead of failing.
                return Z_2.f("com.mireto.media.webrtc.datachannel.BoltSendType", MessageType.values());
        }
    }

    /**
     * No range check; unknown kinds reach the default branch in invoke.
     */
    public LazySerializerFactory(int kind) {
        this.kind = kind;
    }
}
