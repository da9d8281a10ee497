// Stand-in for SuperTextView's log helper (com.coorchice.library, shipped obfuscated as b.a): a debug log line.
package com.coorchice.library.b;

import android.util.Log;

public class a {

    public static void a(String message) {
        Log.d("SuperTextView", message);
    }
}
