package app.plugin2

/**
 * Events a plugin's UI state machine takes: ENABLE_UI when its web view may show, DISABLE_UI when
 * the plugin was disabled locally (DorraDorPlugin.disableLocal).
 */
enum class EngineEvent {
    ENABLE_UI,
    DISABLE_UI,
}
