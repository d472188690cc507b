/*
 * Drives the record plugin's channel for a single peer, a, by playing lines through
 * AppChannelsTest.play, and checks both the printed replies and the files written to temporary
 * directories. One test runs a full recording and parses the WAV header it leaves. One walks the
 * permission query and request flow against host answers. The last one checks the recorder's error
 * replies for bad or out-of-order calls. Each line sends REC plus a method name and JSON
 * arguments.
 */
package com.mindupload.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recorder (MediaHub kind 14) on the record plugin's channel, attached with the app's engine. */
@RunWith(RobolectricTestRunner.class)
public class RecorderChannelTest {
    /**
     * The trailing space separates the channel from the method name that callers append.
     */
    static final String REC = "com.llfbandit.record/messages ";

    /**
     * For example, start("r", f, "wav") gives REC + "start {\"recorderId\": \"r\", \"path\":
     * \"<f's absolute path>\", \"encoder\": \"wav\"}".
     */
    static String start(String id, File file, String encoder) {
        return REC + "start {\"recorderId\": \"" + id + "\", \"path\": \"" + file.getAbsolutePath() + "\", \"encoder\": \"" + encoder + "\"}";
    }

    @Test
    public void startPauseResumeStopWritesAWavFileOfNonzeroLength() throws Exception {
        // A new temporary directory means the file cannot exist before the run.
        File wav = new File(Files.createTempDirectory("rec").toFile(), "take.wav");
        List<String> printed = AppChannelsTest.play(
                REC + "create {\"recorderId\": \"r\"}",
                start("r", wav, "wav"),
                REC + "isRecording {\"recorderId\": \"r\"}",
                REC + "pause {\"recorderId\": \"r\"}",
                REC + "isPaused {\"recorderId\": \"r\"}",
                REC + "resume {\"recorderId\": \"r\"}",
                REC + "stop {\"recorderId\": \"r\"}",
                REC + "isRecording {\"recorderId\": \"r\"}");
        // The whole printed list serves as the failure message, so a miss shows every reply.
        assertTrue(printed.toString(), printed.contains("[a] " + REC + "isRecording -> success true"));
        assertTrue(printed.contains("[a] " + REC + "isPaused -> success true"));
        // stop replies with the file path as a JSON string, and JSON escapes "/" as "\/", so the
        // expected text applies the same replace.
        assertTrue(printed.contains("[a] " + REC + "stop -> success \"" + wav.getAbsolutePath().replace("/", "\\/") + "\""));
        assertTrue(printed.contains("[a] " + REC + "isRecording -> success false"));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // The standard WAV header takes 44 bytes, so a longer file holds some audio data.
        assertTrue(bytes.length > 44);
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4) );
        assertEquals("WAVE", new String(bytes, 8, 4));
        // Offset 40 holds the data chunk's size, little-endian. For example, a 3244-byte file must
        // read 3200 there.
        assertEquals(bytes.length - 44, header.getInt(40));
    }

    @Test
    public void permissionIsAskedOnlyWhenRequestedAndAnsweredOnTheUsersAnswer() throws Exception {
        List<String> printed = AppChannelsTest.play(
                REC + "create {\"recorderId\": \"r\"}",
                // Another channel's request is answered first: the recorder may still ask afterwards.
                "com.mindupload.app/ongoing_call requestPermissions {\"camera\": false}",
                "host answerPermissions {\"grant\": false}",
                REC + "hasPermission {\"recorderId\": \"r\", \"request\": false}",
                REC + "hasPermission {\"recorderId\": \"r\"}",
                "host answerPermissions {\"grant\": true}",
                REC + "hasPermission {\"recorderId\": \"r\", \"request\": false}");
        // The other channel's request was answered first, and this answer's reply names
        // RECORD_AUDIO, so it settled the recorder's own request.
        assertTrue(printed.toString(), printed.contains("[a] host answerPermissions -> success [\"android.permission.RECORD_AUDIO\"]"));
        // The query before the grant gives the single false. The request that the grant answers,
        // and the query after it, give the two trues.
        assertEquals(1, AppChannelsTest.count(printed, REC + "hasPermission -> success false"));
        assertEquals(2, AppChannelsTest.count(printed, REC + "hasPermission -> success true"));
    }

    @Test
    public void wrongArgumentsGetTheRecordersErrors() throws Exception {
        File dir = Files.createTempDirectory("rec").toFile();
        File cancelled = new File(dir, "cancelled.wav");
        List<String> printed = AppChannelsTest.play(
                REC + "start {\"path\": \"x.wav\"}",
                REC + "isRecording {\"recorderId\": \"none\"}",
                REC + "create {\"recorderId\": \"r\"}",
                start("r", new File(dir, "take.m4a"), "aacLc"),
                REC + "startStream {\"recorderId\": \"r\", \"useLegacy\": true}",
                REC + "unknownMethod {\"recorderId\": \"r\"}",
                start("r", cancelled, "wav"),
                REC + "cancel {\"recorderId\": \"r\"}",
                REC + "dispose {\"recorderId\": \"r\"}",
                REC + "isRecording {\"recorderId\": \"r\"}");
        // get(0) relies on play printing replies in the order the lines were sent: a start without
        // a recorderId fails before anything else.
        assertEquals("[a] " + REC + "start -> error record \"Call missing mandatory parameter recorderId.\" null", printed.get(0));
        // The two errors come from isRecording on "none", which was never created, and from
        // isRecording after dispose.
        assertEquals(2, AppChannelsTest.count(printed,
                "-> error record \"Recorder has not yet been created or has already been disposed.\" null"));
        assertTrue(printed.contains("[a] " + REC + "start -> error record \"Encoder aacLc is not available on this device.\" null"));
        assertTrue(printed.contains("[a] " + REC + "startStream -> error record \"Cannot stream audio while using the legacy recorder\" null"));
        assertTrue(printed.contains("[a] " + REC + "unknownMethod -> notImplemented"));
        assertTrue(printed.contains("[a] " + REC + "cancel -> success null"));
        // A cancelled recording leaves no file behind.
        assertFalse(cancelled.exists());
    }
}
