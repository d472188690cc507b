package app.network.models;

import kotlinx.serialization.json.JsonNames;
import i1.z_2;
import java.util.Arrays;

public final class JsonNamesAnnotation implements JsonNames {
    public final int kind;
    public final String[] names;

    @Override
    public final Class annotationType() {
        // Every branch returns JsonNames.class, so kind never changes the reported annotation type.
        switch (this.kind) {
            case 0:
                return JsonNames.class;
            case 1:
                return JsonNames.class;
            case 2:
                return JsonNames.class;
            default:
                return JsonNames.class;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Matches any JsonNames whose names array has equal contents, whatever its class or kind.
        switch (this.kind) {
            case 0:
                return (other instanceof JsonNames) && Arrays.equals(this.names, ((JsonNames) other).names());
            case 1:
                return (other instanceof JsonNames) && Arrays.equals(this.names, ((JsonNames) other).names());
            case 2:
                return (other instanceof JsonNames) && Arrays.equals(this.names, ((JsonNames) other).names());
            default:
                return (other instanceof JsonNames) && Arrays.equals(this.names, ((JsonNames) other).names());
        }
    }

    @Override
    public final int hashCode() {
        // Depends only on names, so instances equal under equals hash alike; null names give the
        // constant alone.
        switch (this.kind) {
            case 0:
                return Arrays.hashCode(this.names) ^ 0x17afccb8;
            case 1:
                return Arrays.hashCode(this.names) ^ 0x17afccb8;
            case 2:
                return Arrays.hashCode(this.names) ^ 0x17afccb8;
            default:
                return Arrays.hashCode(this.names) ^ 0x17afccb8;
        }
    }

    @Override
    public final String[] names() {
        // Hands back the stored array itself, so changes made through it show in equals and
        // hashCode.
        switch (this.kind) {
            case 0:
                return this.names;
            case 1:
                return this.names;
            case 2:
                return this.names;
            default:
                return this.names;
        }
    }

    @Override
    public final String toString() {
        // Renders in JsonNames form, e.g. names=[A, B] gives "...JsonNames(names=[A, B])".
        switch (this.kind) {
            case 0:
                return z_2.k("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.names), ")");
            case 1:
                return z_2.k("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.names), ")");
            case 2:
                return z_2.k("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.names), ")");
            default:
                return z_2.k("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.names), ")");
        }
    }

    /**
     * names is stored as given, not copied; kind is kept but no branch acts on it.
     */
    public JsonNamesAnnotation(int kind, String[] names) {
        this.kind = kind;
        this.names = names;
    }
}
