/*
 * Stand-in for the support library's activity base class, which no registry here serves. The
 * screens call only android.app.Activity members through it, so it is that base and no more.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
