package app.plugin3;

/**
 * Adds no members of its own beyond RtcEntity.
 */
public interface Disposable extends RtcEntity {
}
