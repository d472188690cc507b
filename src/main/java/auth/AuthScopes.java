/*
 * Creates a shared ClientBuilder with argument 6 and, at class load, profile and email Scope
 * objects.
 */
package auth;

import api.ClientBuilder;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final ClientBuilder scopes = new ClientBuilder(6);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
