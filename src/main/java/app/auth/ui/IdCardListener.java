/*
 * Callbacks that the host activity implements for the authentication screens. The fragments and
 * the dialog in this package cast their context to this type when they attach, and they call it to
 * hand control back to the host.
 */
package app.auth.ui;

import com.google.firebase.auth.FirebaseUser;
import com.evrorex.edzter.common.models.AuthResponse;

public interface IdCardListener
{
    void onIntroFinished();

    void onDocumentsReady();

    void onNextStep();

    void onLoginSuccess();

    void onVerificationPending();

    void onProfileSaved();

    /**
     * Called when the intro screen's start button is tapped.
     */
    void onIntroContinue();

    void updateProfile(String mobile, String dialCode);

    void navigateTo(String coupon);

    /**
     * Called when the success dialog's upload button is tapped, just before the dialog dismisses
     * itself.
     */
    void onIdCardUploaded();

    /**
     * Called on the first press of the upload screen's back arrow that reaches a listener; later
     * presses go to onIdCardBackPressedAgain.
     */
    void onIdCardBackPressed();

    void onIdCardBackPressedAgain();

    /**
     * Receives the upload outcome. The upload fragment passes null when the request threw or
     * returned no body.
     */
    void onUploadResult(AuthResponse objAuthResponse);

    void submitKyc(String otp, String email, String dialCode, String mobile, boolean emailMode, boolean isSrz, FirebaseUser objFirebaseUser, String idToken, String password, String name, boolean forgotPassword);

    void onRegistrationComplete();

    void saveUserDetails(String name, String institution, String designation, String mobile, String email, String message);

    void displayProgress();

    void onSkip();

    void onCaptureConfirmed();

    void setButtonsEnabled(boolean emailLayout, boolean coupon);

    void onGalleryOpened();

    void onCameraOpened();

    void onLoginRequired();

    void refreshHome();

    void saveLocation(Boolean barrLocFound, double dLatitude, double dLongitude);

    void openWebView(String dialCode, String mobile);

    void showDialog(String email, boolean isSrz, boolean forgotPassword);

    void showErrorMessage(String message);

    void openUrl(String url);

    void goBack();
}
