package app.recording;

/** The companion that RecordingState holds; nothing reads members from it. */
public final class RecordingStateCompanion {
}
