package app.camera;

import inject.Provider2;

/** A provider that makes a new instance on every get(), unscoped. */
public interface Factory<T> extends Provider2<T> {
}
