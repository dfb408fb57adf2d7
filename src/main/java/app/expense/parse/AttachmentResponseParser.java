/*
 * Turns one document response into a single Attachment and reports it through the ResultCallback
 * held in second. setArgs runs first and supplies the fallback id and file name. onResponse then
 * fills the Attachment from the JSON and fires OnSuccess or OnFailure. stop clears the callback,
 * so any later response is parsed but reported to no one.
 */
package app.expense.parse;

import app.expense.model.DocumentContent;

import expense.ui.DialogManager2.ResultCallback;

import dk.garnonor.expense.R;

import app.ipc.ServiceTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.expense.model.Attachment;

import app.expense.AppUtils;
import app.expense.BitmapDecoder;

/**
 * Parses a single document response into one Attachment, using the id and name given through
 * setArgs when the response omits them.
 */
public final class AttachmentResponseParser extends ServiceTask {
   /**
    * A new instance is built for each non-null response and passed with OnSuccess. It stays null
    * when the response is null.
    */
   public Attachment attachment;
   /**
    * Used only when the response has no FileName key; set from the second setArgs argument.
    */
   public String defaultFileName = null;
   /**
    * Used only when the response has no AttachmendId key; stays 0 unless setArgs got an Integer
    * first argument.
    */
   public int defaultAttachmentId = 0;

   @Override // app.ipc.ServiceTask
   public final void onResponse(JSONObject response) {
      if (response != null) {
         this.attachment = new Attachment();
         try {
            response.optBoolean("HasOriginalPdf");
            if (response.has("FileName")) {
               this.attachment.fileName = response.optString("FileName");
            } else {
               this.attachment.fileName = this.defaultFileName;
            }
            if (response.has("FileExt")) {
               this.attachment.fileExt = response.optString("FileExt");
            }
            // The key is spelled AttachmendId, as the service sends it; changing the spelling
            // would make every response fall back to the default id.
            if (response.has("AttachmendId")) {
               this.attachment.fileId = response.optInt("AttachmendId");
            } else {
               this.attachment.fileId = this.defaultAttachmentId;
            }
            JSONArray imageList = response.optJSONArray("jpeg_ImageList");
            if (imageList != null) {
               // Each element that is an array of byte values overwrites pdf or image, so with
               // several arrays the attachment keeps only the last one's content.
               for (int i2 = 0; i2 < imageList.length(); i2++) {
                  JSONArray jsonArray = null;
                  Object obj = null;
                  if (i2 >= 0 && i2 < imageList.length()) {
                     obj = imageList.opt(i2);
                  }
                  if (obj instanceof JSONArray) {
                     jsonArray = (JSONArray) obj;
                  }
                  if (jsonArray != null) {
                     byte[] bytes = new byte[jsonArray.length()];
                     for (int i3 = 0; i3 < jsonArray.length(); i3++) {
                        // The cast keeps the low 8 bits, so unsigned JSON values map to the same
                        // bit pattern, e.g. 255 becomes -1 and 128 becomes -128.
                        bytes[i3] = (byte) jsonArray.getInt(i3);
                     }
                     if (this.attachment.jpegImageList == null) {
                        this.attachment.jpegImageList = new DocumentContent();
                     }
                     // PDF bytes are kept raw in pdf; other images are decoded into image.
                     if (this.attachment.fileExt.equalsIgnoreCase(".pdf")) {
                        this.attachment.jpegImageList.pdf = bytes;
                     } else {
                        this.attachment.jpegImageList.image = BitmapDecoder.decode(bytes);
                     }
                  }
               }
            } else {
               // optString returns an empty string when Html is absent, and the check below treats
               // that as no document.
               this.attachment.html = response.optString("Html");
            }
            ResultCallback resultCallback = (ResultCallback) second;
            if (resultCallback != null) {
               // Success needs either decoded content from jpeg_ImageList or a non-empty Html
               // string.
               if (this.attachment.jpegImageList == null && this.attachment.html.isEmpty()) {
                  ((ResultCallback) second).onEvent("OnFailure", "No document found");
                  return;
               } else {
                  ((ResultCallback) second).onEvent("OnSuccess", this.attachment);
                  return;
               }
            }
            return;
         } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            ResultCallback resultCallback2 = (ResultCallback) second;
            if (resultCallback2 != null) {
               resultCallback2.onEvent("OnFailure", "data parsing error: " + e.getMessage());
               return;
            }
            return;
         }
      }
      ResultCallback resultCallback3 = (ResultCallback) second;
      if (resultCallback3 != null) {
         resultCallback3.onEvent("OnFailure", AppUtils.fallbackActivity.getResources().getString(R.string.error_occured));
      }
   }

   @Override // app.ipc.ServiceTask
   public final void stop() {
      second = null;
   }

   @Override // app.ipc.ServiceTask
   public final void setArgs(Object... params) {
      // The first argument is always stored in first. It becomes the default id only if it is an
      // Integer, and the name is taken only from a String second argument.
      if (params != null) {
         Object param = params[0];
         this.first = param;
         if (param instanceof Integer) {
            this.defaultAttachmentId = (Integer) param;
         }
         if (params.length > 1) {
            Object fileNameParam = params[1];
            if (fileNameParam instanceof String) {
               this.defaultFileName = (String) fileNameParam;
            }
         }
      }
   }
}
