package app.expense2;

import java.io.Serializable;

/**
 * Represents a substitute user profile.
 */
public final class SubstituteUser implements Serializable {
	/**
	 * A substitute user's id and display text.
	 */
	@m5.b_2(value = "ID") public int userId = 0;
    @m5.b_2(value = "Text") public String text = "";
}
