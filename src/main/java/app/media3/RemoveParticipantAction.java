package app.media3;

import app.bridge.t5_2;
import app.producer.MediaSource;
import app.producer.Producer;

import java.util.Map;

/**
 * Deletes the producer for one media source from the map passed to create.
 */
public final class RemoveParticipantAction extends W7.j_2 implements g8.p_2 {
    public Object map;
    public final MediaSource $mode;

    public RemoveParticipantAction(MediaSource mediaSource, U7.c_2 continuation) {
        super(2, continuation);
        $mode = mediaSource;
    }

    @Override
    public final U7.c_2 create(Object obj, U7.c_2 continuation) {
        RemoveParticipantAction removeParticipantAction = new RemoveParticipantAction($mode, continuation);
        removeParticipantAction.map = obj;
        return removeParticipantAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveParticipantAction) create((Map<MediaSource, Producer>) obj, (U7.c_2) obj2)).invokeSuspend(Q7.y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V7.a_2 coroutineSingletons = V7.a_2.COROUTINE_SUSPENDED;
        t5_2.b(obj);
        // Returns the removed producer, or null when the source had no entry. The map must be
        // mutable, or remove throws.
        return ((Map) map).remove($mode);
    }

}
