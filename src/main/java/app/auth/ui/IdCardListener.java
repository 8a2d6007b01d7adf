package app.auth.ui;

import com.google.firebase.auth.FirebaseUser;
import com.evrorex.edzter.common.models.AuthResponse;

/**
 * Callbacks that every screen in the auth and ID card flow sends to the host activity. Each
 * fragment casts its context to this type in onAttach.
 */
public interface IdCardListener
{
    void onIntroFinished();

    void onDocumentsReady();

    void onNextStep();

    void onLoginSuccess();

    void onVerificationPending();

    void onProfileSaved();

    void onIntroContinue();

    void updateProfile(String str1, String str2);

    void navigateTo(String str);

    void onIdCardUploaded();

    /**
     * The ID card screen calls this only on the first back press.
     */
    void onIdCardBackPressed();

    /**
     * The ID card screen calls this on every back press after the first.
     */
    void onIdCardBackPressedAgain();

    /**
     * The response may be null when the upload failed or the body was empty.
     */
    void onUploadResult(AuthResponse objAuthResponse);

    void submitKyc(String str1, String str2, String str3, String str4, boolean b1, boolean b2, FirebaseUser objFirebaseUser, String str5, String str6, String str7, boolean b3);

    void onRegistrationComplete();

    void saveUserDetails(String str1, String str2, String str3, String str4, String str5, String str6);

    void displayProgress();

    void onSkip();

    void onCaptureConfirmed();

    void setButtonsEnabled(boolean b1, boolean b2);

    void onGalleryOpened();

    void onCameraOpened();

    void onLoginRequired();

    void refreshHome();

    void saveLocation(Boolean barrLocFound, double dLatitude, double dLongitude);

    void openWebView(String str1, String str2);

    void showDialog(String str, boolean b, boolean b1);

    void showErrorMessage(String str);

    void openUrl(String str);

    void goBack();
}
