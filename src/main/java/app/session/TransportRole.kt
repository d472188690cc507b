package app.session

/** Which of the two SFU transports a state belongs to: the one that publishes or the one that receives. */
enum class TransportRole { PRODUCING, CONSUMING }
