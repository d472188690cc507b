/*
 * ApiError with the fixed code 4202 and a storage read message.
 */
package app.chat2;

public final class ImageReadError extends ApiError {
    public ImageReadError() {
        super(4202, "Unable to read image file from storage.");
    }

}
