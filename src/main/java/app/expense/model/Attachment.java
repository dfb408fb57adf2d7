/*
 * Gson model of an attached file: each field reads the JSON key named in its annotation and keeps
 * its default, zero, empty or null, when that key is missing.
 */
package app.expense.model;

import com.google.gson.annotations.SerializedName;

public final class Attachment {
    @SerializedName("fileId") public int     fileId        = 0;
    @SerializedName("fileName") public String  fileName      = "";
    @SerializedName("Html") public String  html          = "";
    @SerializedName("FileExt") public String  fileExt       = "";
    @SerializedName("jpeg_ImageList") public DocumentContent jpegImageList = null;
}
