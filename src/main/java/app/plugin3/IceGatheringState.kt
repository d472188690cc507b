package app.plugin3

enum class IceGatheringState { New, Gathering, Complete }
