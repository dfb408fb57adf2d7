package app.expense2;

import java.io.Serializable;

/** Stores user preferences such as language. */
public final class UserPreferences implements Serializable {
    @m5.b_2(value = "UserLang") public String userLang = "";
    /**
     * -1 marks that no company id has been set, since 0 is left available as a real id.
     */
    @m5.b_2(value = "ExpenseMilCompId") public int expenseMilCompId = -1;
    @m5.b_2(value = "ExpenseMilUser") public boolean expenseMilUser = false;
}
