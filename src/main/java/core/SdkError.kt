package core

/** An error a feature of the SDK reports; each feature's errors extend it. */
abstract class SdkError
