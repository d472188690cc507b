/*
 * Defines two Feature constants, each built once in the static initializer from a numeric id and a
 * name, together with a one-element array holding each one.
 */
package app.features;

public abstract class FeatureFlags {
    public static final Feature clientTelemetry;
    public static final Feature[] clientTelemetryFeatures;
    public static final Feature moduleInstall;
    public static final Feature[] moduleInstallFeatures;

    static {
        Feature feature = new Feature(1L, "CLIENT_TELEMETRY");
        clientTelemetry = feature;
        // The array holds the same Feature object as clientTelemetry, not a second instance.
        clientTelemetryFeatures = new Feature[]{feature};
        Feature feature2 = new Feature(7L, "moduleinstall");
        moduleInstall = feature2;
        moduleInstallFeatures = new Feature[]{feature2};
    }
}
