/*
 * Wraps one private SharedPreferences file with a typed getter and saver per setting. Every getter
 * supplies its own default for an absent key, and the String getters go through getString, so none
 * of them returns null. Every saver writes one key with apply(), which updates the in-memory
 * values at once and stores to disk in the background, so a read right after a save sees the new
 * value.
 */
package net.torvomex.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's saved settings, kept in one SharedPreferences file. Written in Java so that Kotlin
 * callers may read each value both as getX() and as the property x.
 */
public class AppData {

    /**
     * Package-private, so other code in this package can open the same preferences file by name.
     */
    static final String PREFERENCES_NAME = "app_data";

    private static final String KEY_AUTHORIZATION_TOKEN = "authorization_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_AUTHORIZATION_ROLE = "authorization_role";
    private static final String KEY_PURCHASED_SUBSCRIPTION = "purchased_subscription";
    private static final String KEY_LAST_UPDATE_MENU_TIME = "last_update_menu_time";
    private static final String KEY_PUSH_NOTIFICATIONS_ENABLED = "push_notifications_enabled";
    private static final String KEY_SENT_TOKEN_TO_SERVER = "sent_token_to_server";
    private static final String KEY_DARK_THEME_FORCE = "dark_theme_force";
    private static final String KEY_VIDEO_PLAYBACK_SPEED = "video_playback_speed";
    private static final String KEY_DEFAULT_VIDEO_QUALITY = "default_video_quality";
    private static final String KEY_FIRST_USER_LOGIN_DATE = "first_user_login_date";
    private static final String KEY_USER_RATE_DONE = "user_rate_done";
    private static final String KEY_USER_RATE_APP_LATER_DATE = "user_rate_app_later_date";
    private static final String KEY_CHANGELOG = "changelog";
    private static final String KEY_LAST_UPDATE_APP_VERSION = "last_update_app_version";
    private static final String KEY_NEXT_SUBSCRIPTION_DIALOG_SHOW = "next_subscription_dialog_show";
    private static final String KEY_NEXT_SUBSCRIPTION_DIALOG_TIME = "next_subscription_dialog_time";

    /**
     * Index into the playback speeds (0.25x .. 2.0x); 3 is normal speed.
     */
    private static final int DEFAULT_VIDEO_PLAYBACK_SPEED = 3;

    /**
     * Held for the object's lifetime; each save opens a fresh editor and writes just one key.
     */
    private final SharedPreferences preferences;

    public AppData(@NonNull Context context) {
        // The application context keeps this object from holding on to an activity; MODE_PRIVATE
        // limits the file to this app.
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /* Tokens and role: empty while signed out */

    @NonNull
    public String getAuthorizationToken() {
        return getString(KEY_AUTHORIZATION_TOKEN, "");
    }

    public void saveAuthorizationToken(@Nullable String token) {
        // A null token makes putString remove the key, after which getAuthorizationToken returns
        // its empty default.
        preferences.edit().putString(KEY_AUTHORIZATION_TOKEN, token).apply();
    }

    public void saveRefreshToken(@Nullable String token) {
        preferences.edit().putString(KEY_REFRESH_TOKEN, token).apply();
    }

    @NonNull
    public String getAuthorizationRole() {
        return getString(KEY_AUTHORIZATION_ROLE, "");
    }

    public void saveAuthorizationRole(@Nullable String role) {
        preferences.edit().putString(KEY_AUTHORIZATION_ROLE, role).apply();
    }

    public void savePurchasedSubscription(boolean purchased) {
        preferences.edit().putBoolean(KEY_PURCHASED_SUBSCRIPTION, purchased).apply();
    }

    /* Menu */

    public long getLastUpdateMenuTime() {
        // 0 when the menu time was never saved, so any real positive timestamp compares as later.
        return preferences.getLong(KEY_LAST_UPDATE_MENU_TIME, 0L);
    }

    public void saveLastUpdateMenuTime(long time) {
        preferences.edit().putLong(KEY_LAST_UPDATE_MENU_TIME, time).apply();
    }

    /* Push and theme switches */

    public boolean getPushNotificationsEnabled() {
        // Push notifications count as on until false is saved.
        return preferences.getBoolean(KEY_PUSH_NOTIFICATIONS_ENABLED, true);
    }

    public void savePushNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_PUSH_NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public boolean getSentTokenToServer() {
        return preferences.getBoolean(KEY_SENT_TOKEN_TO_SERVER, false);
    }

    public void saveSentTokenToServer(boolean sent) {
        preferences.edit().putBoolean(KEY_SENT_TOKEN_TO_SERVER, sent).apply();
    }

    public boolean isDarkThemeForce() {
        // Off by default: the theme is forced dark only after setIsDarkThemeForce(true).
        return preferences.getBoolean(KEY_DARK_THEME_FORCE, false);
    }

    public void setIsDarkThemeForce(boolean darkThemeForce) {
        preferences.edit().putBoolean(KEY_DARK_THEME_FORCE, darkThemeForce).apply();
    }

    /* Playback */

    public int getVideoPlayBackSpeed() {
        // The saved value is an index, not a multiplier; unset, it reads as
        // DEFAULT_VIDEO_PLAYBACK_SPEED.
        return preferences.getInt(KEY_VIDEO_PLAYBACK_SPEED, DEFAULT_VIDEO_PLAYBACK_SPEED);
    }

    public void saveVideoPlayBackSpeed(int speedIndex) {
        // Writes the index as given, with no range check, so callers must keep it within the speed
        // list.
        preferences.edit().putInt(KEY_VIDEO_PLAYBACK_SPEED, speedIndex).apply();
    }

    /**
     * Empty until the user picks a quality.
     */
    @NonNull
    public String getDefaultVideoQuality() {
        return getString(KEY_DEFAULT_VIDEO_QUALITY, "");
    }

    public void saveDefaultVideoQuality(@Nullable String quality) {
        // Passing null removes the key, returning getDefaultVideoQuality to its empty default.
        preferences.edit().putString(KEY_DEFAULT_VIDEO_QUALITY, quality).apply();
    }

    /* Rating and changelog */

    /**
     * 0 until the first launch is recorded.
     */
    public long getFirstUserLoginDate() {
        return preferences.getLong(KEY_FIRST_USER_LOGIN_DATE, 0L);
    }

    public void saveFirstUserLoginDate(long date) {
        preferences.edit().putLong(KEY_FIRST_USER_LOGIN_DATE, date).apply();
    }

    public boolean getUserRateDone() {
        return preferences.getBoolean(KEY_USER_RATE_DONE, false);
    }

    public void saveUserRateDone(boolean done) {
        preferences.edit().putBoolean(KEY_USER_RATE_DONE, done).apply();
    }

    /**
     * 0 means no repeated rating prompt.
     */
    public long getUserRateAppLaterDate() {
        return preferences.getLong(KEY_USER_RATE_APP_LATER_DATE, 0L);
    }

    public void saveUserRateAppLaterDate(long date) {
        preferences.edit().putLong(KEY_USER_RATE_APP_LATER_DATE, date).apply();
    }

    @NonNull
    public String getChangelog() {
        return getString(KEY_CHANGELOG, "");
    }

    /**
     * "0" until a changelog has been shown, so any real version is higher.
     */
    @NonNull
    public String getLastUpdateAppVersion() {
        return getString(KEY_LAST_UPDATE_APP_VERSION, "0");
    }

    public void saveLastUpdateAppVersion(@Nullable String version) {
        // Null removes the key, so the getter returns "0" again.
        preferences.edit().putString(KEY_LAST_UPDATE_APP_VERSION, version).apply();
    }

    /* Subscription dialog */

    /**
     * True once the user asked never to see the subscription dialog again.
     */
    public boolean getNextSubscriptionDialogShow() {
        // False when unset, so a fresh install may show the dialog.
        return preferences.getBoolean(KEY_NEXT_SUBSCRIPTION_DIALOG_SHOW, false);
    }

    public void saveNextSubscriptionDialogShow(boolean dontShow) {
        preferences.edit().putBoolean(KEY_NEXT_SUBSCRIPTION_DIALOG_SHOW, dontShow).apply();
    }

    /**
     * The dialog may show again after this time (millis); 0 allows it at once.
     */
    public long getNextSubscriptionDialogTime() {
        return preferences.getLong(KEY_NEXT_SUBSCRIPTION_DIALOG_TIME, 0L);
    }

    public void saveNextSubscriptionDialogTime(long time) {
        preferences.edit().putLong(KEY_NEXT_SUBSCRIPTION_DIALOG_TIME, time).apply();
    }

    @NonNull
    private String getString(String key, @NonNull String defaultValue) {
        // getString throws ClassCastException if the key was stored under another type; the check
        // on the next line makes the result non-null in every case, which the @NonNull getters
        // rely on.
        String value = preferences.getString(key, defaultValue);
        return value != null ? value : defaultValue;
    }
}
