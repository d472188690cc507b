// Stand-in for the Flutter embedding (not on Maven Central): InputConnectionAdaptor, the input
// connection over the editable of a Flutter text field. d is the editable and e the field's
// EditorInfo; d(isLeft, shift) and e(isUp, shift) move the caret, extending the selection with
// shift.
package io.flutter.plugin.editing;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

public class d_2 extends BaseInputConnection {
    public final Editable d;
    public final EditorInfo e;

    public d_2(View view, Editable editable, EditorInfo editorInfo) {
        super(view, true);
        this.d = editable;
        this.e = editorInfo;
    }

    @Override
    public Editable getEditable() {
        return d;
    }

    /** Moves the caret one character left or right; false when there is no selection. */
    public boolean d(boolean isLeft, boolean shift) {
        int start = Selection.getSelectionStart(d);
        int end = Selection.getSelectionEnd(d);
        if (start < 0 || end < 0) return false;
        int target = isLeft ? Math.max(end - 1, 0) : Math.min(end + 1, d.length());
        setSelection(shift ? start : target, target);
        return true;
    }

    /** Moves the caret to the start (up) or the end (down) of the text. */
    public boolean e(boolean isUp, boolean shift) {
        int start = Selection.getSelectionStart(d);
        int end = Selection.getSelectionEnd(d);
        if (start < 0 || end < 0) return false;
        int target = isUp ? 0 : d.length();
        setSelection(shift ? start : target, target);
        return true;
    }
}
