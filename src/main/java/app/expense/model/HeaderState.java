package app.expense.model;

import java.io.Serializable;

import json.JsonField;

public final class HeaderState implements Serializable {
    /**
     * headerCode has no default and is null until set, unlike the other model strings.
     */
    @JsonField("Headercode") public String  headerCode;
    @JsonField("SetDisable") public boolean setDisable = false;
}
