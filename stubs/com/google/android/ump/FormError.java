// Stand-in for the UMP consent SDK's FormError.
package com.google.android.ump;

public class FormError {
    protected final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
