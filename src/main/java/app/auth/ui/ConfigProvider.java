package app.auth.ui;

/**
 * Host contract of the Smart Reading Zone, coupon, thank-you and location screens: the auth
 * callbacks of IdCardListener plus the zone logout.
 */
public interface ConfigProvider extends IdCardListener {

    void onLogout();
}
