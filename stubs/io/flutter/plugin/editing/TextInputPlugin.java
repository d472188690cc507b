// Stand-in for the Flutter embedding (not on Maven Central): the text-input plugin of a Flutter
// view, by its obfuscated fields: b the input-method manager, j the current input connection.
package io.flutter.plugin.editing;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class TextInputPlugin {
    public final InputMethodManager b;
    public InputConnection j;

    public TextInputPlugin(InputMethodManager b) {
        this.b = b;
    }
}
