package cn.drabevex.adplus.ump;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * User consent (Google's UMP) for ads on the Google channel.
 */
public class GoogleUmpUtils {

    /**
     * Updates the consent information, then shows the consent form when it is required. The
     * listener, when given, gets the outcome: null, or the error of the update or of the form.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Wraps the optional listener so both outcome paths can call it without a null check.
        ConsentForm.OnConsentFormDismissedListener done = formError -> {
            if (listener != null) {
                listener.onConsentFormDismissed(formError);
            }
        };
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The form step runs only after a successful update. A failed update goes straight to the
        // listener with its error, and no form is shown.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, done), done::onConsentFormDismissed);
    }
}
