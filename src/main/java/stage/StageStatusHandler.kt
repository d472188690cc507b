package stage

/** The stage's status for a plugin; RtkSession hands it to each RemotePlugin unread. */
class StageStatusHandler
