package com.altarel.pay.realpay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/** The "Please Wait..." dialog with a spinning bar that a screen shows while it waits for the server. */
public final class PleaseWait {

    private PleaseWait() {
    }

    /** Shown under the app's name and logo. */
    public static AlertDialog show(Context context) {
        return show(context, context.getString(R.string.app_name), ContextCompat.getDrawable(context, R.drawable.logo));
    }

    /** Shown under the screen's own title, without an icon. */
    public static AlertDialog show(Context context, String title) {
        return show(context, title, null);
    }

    private static AlertDialog show(Context context, String title, Drawable icon) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.FBlue)));
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage("Please Wait...").setCancelable(false)
                .setView(bar).setIcon(icon).setTitle(title).create();
        dialog.show();
        return dialog;
    }
}
