package app.expense.model;

import androidx.fragment.app.e0_2;

import json.JsonField;

/**
 * JSON keys differ in case from the field names, so the annotations, not the names, must match the
 * server payload.
 */
public final class Attachment {
    @JsonField("fileId") public int     fileId        = 0;
    @JsonField("fileName") public String  fileName      = "";
    @JsonField("Html") public String  html          = "";
    @JsonField("FileExt") public String  fileExt       = "";
    @JsonField("jpeg_ImageList") public e0_2 jpegImageList = null;
}
