// Stand-in for Play services' Feature (Android-only library): an API feature's name and version.
package app.features;

public final class Feature {
    public final long version;
    public final String name;

    public Feature(long version, String name) {
        this.version = version;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
