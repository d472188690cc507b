/*
 * Plays calls on the picker channel through Launch.play, answers the permission request and the
 * document activity with host lines, and reads the printed answers. A pickMedia stays pending from
 * its call until the activity result, and while it is pending a second pickMedia is refused. The
 * chosen document's bytes are copied into a metadata_preserving_media folder, and the answer lists
 * the copy's name, path and size.
 */
package com.mindupload.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The metadata-preserving media picker (MediaHub kind 23), joined from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    /**
     * Ends in a space so a method name, and then its JSON arguments, follow directly.
     */
    static final String PICKER = "com.example.app/metadata_preserving_media_picker ";

    /**
     * Same capture as MainActivityTest.play, but the output comes back split into lines.
     */
    static List<String> play(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Launch.play(Arrays.asList(lines));
        } finally {
            System.setOut(out);
        }
        return Arrays.asList(printed.toString().split("\n"));
    }

    /**
     * Returns the first printed line with that start, or an empty string, so a missing line makes
     * the later assertion fail instead of throwing.
     */
    static String line(List<String> printed, String start) {
        return printed.stream().filter(line -> line.startsWith(start)).findFirst().orElse("");
    }

    @Test
    public void pickAsksForMediaLocationThenCopiesTheChosenDocument() throws Exception {
        File photo = File.createTempFile("holiday", ".jpg");
        // 17 bytes in UTF-8, the size the copy's answer must report.
        byte[] content = "not really a jpeg".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);
        // The second pickMedia arrives while the first waits on the permission request, so it is
        // the refused one. resultCode -1 is Activity.RESULT_OK.
        List<String> printed = play(
                PICKER + "pickMedia {\"mimeTypes\": [\"image/*\", \" \"]}",
                PICKER + "pickMedia {\"mimeTypes\": [\"image/*\"]}",
                "host answerPermissions {\"grant\": true}",
                "host answerActivity {\"resultCode\": -1, \"uri\": \"" + photo.toURI() + "\"}");
        assertTrue(printed.contains("[a] " + PICKER + "pickMedia -> error media_picker_already_active"
                + " \"A media picker request is already active.\" null"));
        assertTrue(printed.contains("[a] host answerPermissions -> success [\"android.permission.ACCESS_MEDIA_LOCATION\"]"));
        // The blank type is dropped, so the one type left is the picker's type.
        String started = line(printed, "[a] started activity #Intent;action=android.intent.action.OPEN_DOCUMENT");
        assertTrue(started, started.contains("type=image/*"));
        Matcher copy = Pattern.compile("pickMedia -> success \\[\\{\"name\":\"selected_media_[^\"]*\",\"path\":\"([^\"]*)\",\"size\":17}]")
                .matcher(line(printed, "[a] " + PICKER + "pickMedia -> success"));
        assertTrue(printed.toString(), copy.find());
        // The answer is JSON with escaped slashes, so each \/ is turned back into / before the
        // path is opened.
        File copied = new File(copy.group(1).replace("\\/", "/"));
        assertEquals("metadata_preserving_media", copied.getParentFile().getName());
        // The copy must hold exactly the bytes written to the temp file.
        assertArrayEquals(content, Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void blankTypesAreRefusedAndACancelledPickListsNothingAndFreesThePicker() throws Exception {
        // A list of blank types and a call with no arguments are both refused, which leaves the
        // picker free for the two-type request. resultCode 0 is Activity.RESULT_CANCELED, and the
        // last pickMedia checks that the cancel released the picker.
        List<String> printed = play(
                PICKER + "pickMedia {\"mimeTypes\": [\" \"]}",
                PICKER + "pickMedia",
                PICKER + "pickFiles",
                PICKER + "pickMedia {\"mimeTypes\": [\"image/*\", \"video/*\"]}",
                "host answerPermissions {\"grant\": false}",
                "host answerActivity {\"resultCode\": 0}",
                PICKER + "pickMedia {\"mimeTypes\": [\"video/*\"]}");
        // Two refusals: one for the blank-only list and one for the pickMedia with no arguments.
        assertEquals(2, printed.stream().filter(line -> line.equals("[a] " + PICKER
                + "pickMedia -> error media_picker_invalid_types \"At least one MIME type is required.\" null")).count());
        assertTrue(printed.contains("[a] " + PICKER + "pickFiles -> notImplemented"));
        // A denied media location still opens the picker; with two types it asks for any type.
        String started = line(printed, "[a] started activity #Intent;action=android.intent.action.OPEN_DOCUMENT");
        assertTrue(started, started.contains("type=*/*"));
        assertTrue(printed.contains("[a] " + PICKER + "pickMedia -> success []"));
        assertEquals(0, printed.stream().filter(line -> line.contains("media_picker_already_active")).count());
    }
}
