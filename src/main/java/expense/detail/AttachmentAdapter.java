/*
 * Feeds a RecyclerView with attachment cards. Each card shows a position counter, a file name, a
 * link checkbox and a delete button around the content view that onBindViewHolder picks. The list
 * comes in through setAttachments and appears only after refresh calls notifyDataSetChanged. The
 * showCheckBox and showDeleteButton flags are read on every bind, so changes to them take effect
 * on the next refresh. DocumentViewHolder.onClick hands taps on the checkbox or the delete button
 * to the listener given to the constructor, together with the attachment at the tapped position.
 */
package expense.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import dk.garnonor.expense.R;
import dk.garnonor.expense.activities.UnlinkedAttachmentsActivity.AttachmentActionListener;
import dk.garnonor.expense.utils.photoview.PhotoView;

import callbacks.ActionEventListener;
import app.expense.model.Attachment;

import java.util.ArrayList;

/**
 * Shows one attachment per row: HTML in the WebView, a bitmap in the zoomable image view, or PDF
 * bytes in the PDF view. At most one of these three is made visible per bind.
 */
public final class AttachmentAdapter extends RecyclerView.Adapter {

  public final Activity activity;
  public boolean showCheckBox = true;
  public boolean showDeleteButton = true;
  /**
   * May be null, in which case getItemCount and getItem behave as for an empty list.
   * setAttachments stores the given list itself, so later changes to that list show on the next
   * refresh.
   */
  public ArrayList<Attachment> attachments;
  public final ActionEventListener listener;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    DocumentViewHolder holder = (DocumentViewHolder) viewHolder;
    // Skips binding when the position lies past the current list, so getItem below never returns
    // null here.
    if (getItemCount() > position) {
      Attachment slideItem = getItem(position);
      String srcurl = slideItem.html;
      // A recycled holder starts with all three hidden.
      holder.webView.setVisibility(View.GONE);
      holder.pdfView.setVisibility(View.GONE);
      holder.documentImage.setVisibility(View.GONE);

      if (srcurl != null && !srcurl.isEmpty()) {
        holder.webView.setVisibility(View.VISIBLE);
        holder.totalDocsText.setText("1/1");

        try {
          // Render the attachment's HTML content
          holder.webView.loadDataWithBaseURL(
              "",
              slideItem.html,
              "text/html; charset=UTF-8",
              "utf-8",
              "");
        } catch (Exception e) {
          e.printStackTrace();

          e.getMessage();
        }
      } else if (slideItem.jpegImageList != null) {
        // If both image and pdf are null, all three views stay hidden.
        if (slideItem.jpegImageList.image != null) {
          holder.documentImage.setVisibility(View.VISIBLE);
          holder.documentImage.setZoomable(true);
          holder.documentImage.setImageBitmap(slideItem.jpegImageList.image);
        } else if (slideItem.jpegImageList.pdf != null) {
          holder.pdfView.setVisibility(View.VISIBLE);
          // Prepare the PDF view, then load the document bytes into it
          holder.pdfView.fromBytes(slideItem.jpegImageList.pdf).load();
        }
      }
      // Overwrites any earlier counter text; for position 2 in a list of 5 it reads "3/5".
      holder.totalDocsText.setText((position + 1) + "/" + this.getItemCount());
      holder.fileNameText.setText(slideItem.fileName);

      // Set both ways on each bind because holders are reused across rows.
      if (!showCheckBox) {
        holder.linkCheckBox.setVisibility(View.GONE);
      } else {
        holder.linkCheckBox.setVisibility(View.VISIBLE);
      }
      // Only hides the button; when the flag is true the button keeps whatever visibility its view
      // already has.
      if (!showDeleteButton) {
        holder.deleteButton.setVisibility(View.GONE);
      }
    }
  }

  public AttachmentAdapter(Activity activity, AttachmentActionListener listen) {

    this.activity = activity;
    listener = listen;
  }

  public final void setAttachments(ArrayList<Attachment> attachments) {
    this.attachments = attachments;
  }

  public final void refresh() {
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    if (attachments == null || attachments.size() == 0) {
      return 0;
    }

    return attachments.size();
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
    // only for layout parameters.
    View v = LayoutInflater.from(this.activity).inflate(R.layout.doc_fragment_, parent, false);
    return new DocumentViewHolder(v);
  }

  /**
   * Returns null for a null list, or for a position below zero or past the end.
   */
  public final Attachment getItem(int pos) {
    if (attachments != null && pos >= 0 && attachments.size() > pos) {
      return attachments.get(pos);
    }
    return null;
  }

  public final class DocumentViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public TextView totalDocsText;
    public PhotoView documentImage;
    public TextView fileNameText;
    public ImageView deleteButton;
    public CheckBox linkCheckBox;
    public PDFView pdfView;
    public WebView webView;

    public DocumentViewHolder(View rv) {
      super(rv);
      totalDocsText = rv.findViewById(R.id.total_docs);
      documentImage = rv.findViewById(R.id.doc_image);
      fileNameText = rv.findViewById(R.id.file_name);
      deleteButton = rv.findViewById(R.id.image_delete);
      linkCheckBox = rv.findViewById(R.id.link_image);
      // Both controls share onClick, which tells them apart by view id.
      linkCheckBox.setOnClickListener(this);
      deleteButton.setOnClickListener(this);
      documentImage.setZoomable(true);
      documentImage.setImageBitmap(null);
      pdfView = rv.findViewById(R.id.pdfView);
      webView = rv.findViewById(R.id.invoice_webview);
      // HTML is shown with JavaScript and file access turned off, pinch zoom without on-screen
      // controls, a wide viewport and a minimum font size of 18.
      webView.setInitialScale(100);
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(false);
      settings.setAllowFileAccess(false);
      settings.setSupportZoom(true);
      settings.setBuiltInZoomControls(true);
      settings.setDisplayZoomControls(false);
      settings.setUseWideViewPort(true);
      settings.setMinimumFontSize(18);
      // Setting a WebViewClient keeps page loads inside this WebView instead of handing them to
      // another app; both overrides add nothing beyond the default behaviour.
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
          super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
      });
    }

    @Override
    public final void onClick(View v) {
      // A tap on a card that has no position yet, as just after a removal, does nothing.
      if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
      if (v.getId() == R.id.image_delete) {
        // Delete sends the attachment with its position; link sends the attachment with the
        // checkbox state as it is after the tap.
        listener.onAction("deleteImage", getItem(getBindingAdapterPosition()), getBindingAdapterPosition());
      } else if (v.getId() == R.id.link_image) {
        listener.onAction("linkUnlink", getItem(getBindingAdapterPosition()), linkCheckBox.isChecked());
      }
    }
  }
}
