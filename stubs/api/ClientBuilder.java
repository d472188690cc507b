// Stand-in for Play services' API client builder (an Android-only library), keyed by the kind
// number the sign-in scopes pass to it.
package api;

public class ClientBuilder {
    public final int kind;

    public ClientBuilder(int kind) {
        this.kind = kind;
    }
}
