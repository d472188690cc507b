package app.result;

/**
 * A JwtResult holding a token's claims, with the reference fixed at construction.
 */
public final class WrappedSource implements JwtResult {
    public final TokenClaims source;

    public WrappedSource(TokenClaims source) {
        this.source = source;
    }
}
