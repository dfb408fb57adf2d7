package state;

import java.util.ArrayList;
import java.util.Locale;

import app.expense.Preferences;
import app.expense2.SubstituteUser;

/**
 * Session state of the running app: who is logged in, whose lines are shown and the language.
 */
public final class AppState {
    /**
     * Every field is static, so the setters on INSTANCE and direct static access share one state.
     */
    public static final AppState INSTANCE = new AppState();

    public static boolean loggedIn;
    /**
     * Starts as a guest until a login changes it.
     */
    public static boolean isGuest = true;
    /** Login name, the key of the per-user preferences. */
    public static String userId = "";
    public static String userKey = "";
    /** Server user id of the logged-on user. */
    public static int loginUserId;
    public static int selectedUserId;
    public static boolean viewingOtherUser;
    public static String guid = "";
    public static int companyId;
    public static String companyName = "";
    public static String authToken;
    public static String authSecret;
    public static boolean allowChangeLanguage;
    public static int pendingNotifications;
    /**
     * Taken when the class loads; later changes to the system locale do not show here.
     */
    public static Locale locale = Locale.getDefault();
    /** The user whose lines are shown: the logged-on user or a substitute. */
    public static SubstituteUser currentUser;
    /**
     * Null until setSubstituteUsers runs. The getter returns this same list, not a copy.
     */
    public static ArrayList<SubstituteUser> userList;
    /**
     * Empty means no company currency, and getCurrency then falls back to the stored preference.
     * Setting it to null makes getCurrency throw.
     */
    static String companyCurrency = "";

    public static String getCurrency() {
        return companyCurrency.isEmpty() ? Preferences.getCurrency() : companyCurrency;
    }

    public void setCompanyCurrency(String currency) {
        companyCurrency = currency;
    }

    public ArrayList<SubstituteUser> getSubstituteUsers() {
        return userList;
    }

    public void setSubstituteUsers(ArrayList<SubstituteUser> users) {
        userList = users;
    }

    public void setDefaultSubstituteUser(SubstituteUser user) {
        currentUser = user;
    }
}
