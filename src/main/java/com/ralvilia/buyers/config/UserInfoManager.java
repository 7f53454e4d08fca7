/*
 * Persists user session and profile values, plus first-launch and chat-account values, in one
 * private SharedPreferences file named by TN. Every method looks that file up again through the
 * application context, or a passed Context, and each save commits synchronously as its own write.
 * The boolean stored under STATE acts as a gate: user info, passport, auth level and the EASE_*
 * strings read back only while it is true, and saveSTATE(false) also blanks user info, passport
 * and password. A login flow therefore needs saveSTATE(true) before those gated getters return
 * what was saved.
 */
package com.ralvilia.buyers.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvilia.buyers.application.BuyerApplication;

public class UserInfoManager {
    /**
     * Name of the preferences file shared by every method; changing it points all reads at a
     * different, empty file, so stored values would no longer be found.
     */
    private static final String TN = "RalviliaUserInfoManager";

    /**
     * Key strings under which values are stored; changing a key behaves like clearing that value
     * on existing installs, because reads fall back to their defaults.
     */
    public static final String USER_INFO = "user_info";
    public static final String PASS_PORT = "passport";
    public static final String USER_AUTH = "is_auth";
    public static final String STATE = "state";
    public static final String USER_ID = "user_id";
    public static final String ROLE = "role";
    public static final String USERNAME = "username";
    public static final String NICKNAME = "nickname";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String AVATAR = "head_photo";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String APP_IS_FIRST = "is_first";

    public static final String EASE_USERNAME = "ease_username";

    public static final String EASE_PASSWORD = "ease_password";

    public static final String EASE_NICKNAME = "ease_nickname";

    public static final String EASE_STATE = "ease_state";

    public static final String EASE_CONFLICT = "ease_conflict";

    public static final String LOING_OUT_STATE = "login_out_state";

    /**
     * commit() writes to disk before returning, and its boolean result is discarded, so a failed
     * write is not reported here; the same pattern repeats in every save method.
     */
    public static void saveUSER_AUTH(int authed) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putInt(USER_AUTH, authed).commit();
    }

    /**
     * Returns -1 both when STATE is false and when no value was ever saved, so a caller cannot
     * tell those apart. For example, a saved value 2 reads back as -1 after saveSTATE(false) and
     * as 2 again after saveSTATE(true), since logout does not erase it.
     */
    public static int getUSER_AUTH() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getInt(USER_AUTH, -1);
        }
        return -1;
    }

    /**
     * Stores the argument under USER_INFO despite the parameter name; saveSTATE(false) calls this
     * with an empty string.
     */
    public static void saveUSER_INFO(String passport) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(USER_INFO, passport).commit();
    }

    /**
     * Yields an empty string while STATE is false, whatever is stored.
     */
    public static String getUSER_INFO() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getString(USER_INFO, "");
        }
        return "";
    }

    /**
     * Clears before flagging: on false, user info, passport and password are each blanked by their
     * own commit, then STATE is written, making four separate writes in all. On true nothing is
     * cleared, so values saved earlier under gated keys, such as USER_AUTH or EASE_USERNAME,
     * become readable again.
     */
    public static void saveSTATE(boolean state) {
        if (!state) {
            saveUSER_INFO("");
            savePASS_PORT("");
            savePASSWORD("");
        }
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putBoolean(STATE, state).commit();
    }

    /**
     * Defaults to false, so before any saveSTATE call every gated getter returns its empty or -1
     * value.
     */
    public static boolean getSTATE() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(STATE, false);
    }

    /**
     * Same file and key as getSTATE(), reached through the given context instead of the
     * application context.
     */
    public static boolean getSTATE(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(STATE, false);
    }

    public static void savePASS_PORT(String passport) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(PASS_PORT, passport).commit();
    }

    /**
     * Gated like getUSER_INFO. After saveSTATE(false) the stored value is also blank, so it stays
     * empty even once STATE turns true again, until savePASS_PORT is called.
     */
    public static String getPASS_PORT() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getString(PASS_PORT, "");
        }
        return "";
    }

    /**
     * Not gated and not cleared by saveSTATE(false), so the last saved id remains readable after
     * logout; 0 means nothing was saved.
     */
    public static void saveUSER_ID(int id) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putInt(USER_ID, id).commit();
    }

    public static int getUSER_ID() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getInt(USER_ID, 0);
    }

    public static void saveUSER_ROLE(int id) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putInt(ROLE, id).commit();
    }

    /**
     * Same as getUSER_ID: ungated, defaults to 0 and is kept across saveSTATE(false).
     */
    public static int getUSER_ROLE() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getInt(ROLE, 0);
    }

    public static void saveUSERNAME(String name) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(USERNAME, name).commit();
    }

    /**
     * The username, nickname, avatar and mobile getters are ungated and survive saveSTATE(false),
     * falling back to an empty string only when nothing was saved.
     */
    public static String getUSERNAME() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(USERNAME, "");
    }

    public static void saveNICKNAME(String nickname) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(NICKNAME, nickname).commit();
    }

    public static String getNICKNAME() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(NICKNAME, "");
    }

    /**
     * Passing null to putString removes the key in SharedPreferences, so the matching getter then
     * returns its empty-string default; this holds for every string save here.
     */
    public static void saveAVATAR(String head_photo) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(AVATAR, head_photo).commit();
    }

    public static String getAVATAR() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(AVATAR, "");
    }

    public static void saveMOBILE(String name) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(MOBILE, name).commit();
    }

    public static String getMOBILE() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(MOBILE, "");
    }

    /**
     * Reads the same MOBILE value as getMOBILE(), but through the supplied context.
     */
    public static String getMOBILE(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(MOBILE, "");
    }

    public static void savePASSWORD(String pwd) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(PASSWORD, pwd).commit();
    }

    /**
     * Not gated by STATE. It reads empty after logout only because saveSTATE(false) blanked it, so
     * a password saved after that point is returned even while STATE is false.
     */
    public static String getPASSWORD() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(PASSWORD, "");
    }

    public static void saveRegistrationId(String registration_id) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(REGISTRATION_ID, registration_id).commit();
    }

    public static String getRegistrationId() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getString(REGISTRATION_ID, "");
    }

    public static void saveAppFirstLaunch(boolean is_first) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putBoolean(APP_IS_FIRST, is_first).commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until saveAppFirstLaunch(false)
     * is stored.
     */
    public static boolean getAppFirstLaunch() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(APP_IS_FIRST, true);
    }

    /**
     * EASE_* strings are saved regardless of STATE, and saveSTATE(false) does not clear them;
     * their getters hide them only while STATE is false.
     */
    public static void saveEASE_USERNAME(String passport) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(EASE_USERNAME, passport).commit();
    }

    public static String getEASE_USERNAME() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getString(EASE_USERNAME, "");
        }
        return "";
    }

    public static void saveEASE_PASSWORD(String passport) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(EASE_PASSWORD, passport).commit();
    }

    public static String getEASE_PASSWORD() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getString(EASE_PASSWORD, "");
        }
        return "";
    }

    public static void saveEASE_NICKNAME(String passport) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putString(EASE_NICKNAME, passport).commit();
    }

    public static String getEASE_NICKNAME() {
        if (getSTATE()) {
            SharedPreferences settings = BuyerApplication.getAppContext()
                    .getSharedPreferences(TN, Context.MODE_PRIVATE);
            return settings.getString(EASE_NICKNAME, "");
        }
        return "";
    }

    /**
     * EASE_STATE is a separate flag from STATE: it gates nothing here and saveSTATE does not
     * change it.
     */
    public static boolean getEASESTATE() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(EASE_STATE, false);
    }

    public static void saveEASESTATE(boolean state) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putBoolean(EASE_STATE, state).commit();
    }

    public static boolean getEASE_CONFLICT() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(EASE_CONFLICT, false);
    }

    public static void saveEASE_CONFLICT(boolean state) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putBoolean(EASE_CONFLICT, state).commit();
    }

    /**
     * Defaults to true, unlike STATE, EASE_STATE and EASE_CONFLICT, which default to false.
     */
    public static boolean getLOING_OUT_STATE() {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        return settings.getBoolean(LOING_OUT_STATE, true);
    }

    public static void saveLOING_OUT_STATE(boolean state) {
        SharedPreferences settings = BuyerApplication.getAppContext()
                .getSharedPreferences(TN, Context.MODE_PRIVATE);
        settings.edit().putBoolean(LOING_OUT_STATE, state).commit();
    }
}
