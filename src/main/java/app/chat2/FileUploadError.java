/*
 * ApiError with the fixed code 4203 and a try-again-later upload message.
 */
package app.chat2;

public final class FileUploadError extends ApiError {
    public FileUploadError() {
        super(4203, "File upload failed. Please try again later.");
    }

}
