/*
 * Holds a substitute user's ID and Text as keyed in JSON, plus hCode and value fields with no
 * SerializedName, which Gson matches by field name.
 */
package app.expense2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a substitute user profile.
 */
public final class SubstituteUser implements Serializable {
	@SerializedName(value = "ID") public int userId = 0;
    @SerializedName(value = "Text") public String text = "";

    public int hCode;
    public String value;
    public final void setHCode(int value) {
        hCode = value;
    }

    public final void setUserId(int value) {
        userId = value;
    }

    public final void setText(String value) {
        text = value;
    }

    public final void setValue(String value) {
        value = value;
    }
}
