package dev.fluttercommunity.plus.share;

/** Stand-in for share_plus's SharePlusPendingIntent: a = the last chosen share target. */
public final class SharePlusPendingIntent {
    public static String a = "";
}
