/*
 * Stand-in for the PDF viewer, a renderer that is not rebuilt here. Its configurator keeps the
 * names the screen calls it by; a() loads: it reads the document through the ContentResolver and
 * keeps its bytes. It draws nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {

        private final Uri uri;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /**
         * Flags and scroll handle are ignored here; the library's configurator applies them.
         */
        public Configurator a(boolean enabled) {
            return this;
        }

        public Configurator b(boolean enabled) {
            return this;
        }

        public Configurator a(com.github.barteksc.pdfviewer.c.a scrollHandle) {
            return this;
        }

        public void a() {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                document = in.readAllBytes();
            } catch (IOException e) {
                Log.e("PDFView", "Cannot open " + uri, e);
            }
        }
    }
}
