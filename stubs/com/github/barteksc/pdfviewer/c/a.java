/*
 * Stand-in for the PDF viewer's scroll handle, which no registry here serves. It draws nothing.
 */
package com.github.barteksc.pdfviewer.c;

import android.content.Context;
import android.view.View;

public class a extends View {

    public a(Context context) {
        super(context);
    }
}
