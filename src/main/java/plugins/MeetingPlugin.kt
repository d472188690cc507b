package plugins

/**
 * A plugin of the meeting as the Flutter side sees it: the fields PluginEmitter reads into its
 * plugin map (id, name, description, picture, private, staggered, baseURL). DorraDorPlugin is the
 * one kind of plugin; it passes its own constructor values up in the same order.
 */
abstract class MeetingPlugin(
    @JvmField val pluginId: String,
    @JvmField val pluginName: String,
    @JvmField val pluginDescription: String,
    @JvmField val pictureUrl: String,
    @JvmField val isPrivate: Boolean,
    @JvmField val isStaggered: Boolean,
    @JvmField val baseUrl: String,
)
