// Stand-in for Play services' Status (an Android-only library): a status code, success when it is
// zero or below, and an optional message.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=null, message=" + statusMessage + "}";
    }
}
