/*
 * StringSource subclass that passes its string straight to the base constructor.
 */
package json;

import app.serialization.StringSource;

public final class StringJsonReader extends StringSource {

    public StringJsonReader(String contentString) {
        super(contentString);
    }

}
