/*
 * Closes whatever dialog reports the click, whichever button was pressed.
 */
package com.miravel.whocalled;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
