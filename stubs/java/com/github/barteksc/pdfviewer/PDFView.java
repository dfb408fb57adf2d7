// Stand-in for AndroidPdfViewer's PDFView (a PDF renderer): it renders nothing and shows a
// placeholder line naming the loaded document's size.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PDFView extends FrameLayout {
    private final TextView placeholder;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placeholder = new TextView(context);
        this.placeholder.setGravity(Gravity.CENTER);
        addView(this.placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Loads one document into the view. */
    public class Configurator {
        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Unlike AndroidPdfViewer, no page is rendered; only the size shows.
         */
        public void load() {
            PDFView.this.placeholder.setText("PDF document, " + this.bytes.length + " bytes");
        }
    }
}
