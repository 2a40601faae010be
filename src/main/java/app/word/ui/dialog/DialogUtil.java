/*
 * Both methods build a GenericDialog, attach a cancel listener that forwards to the DialogListener
 * with the caller's tag, show the dialog and return it. A null listener makes both callbacks
 * no-ops.
 */
package app.word.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Wait and message dialogs built on GenericDialog, reporting the pressed button to a listener.
 */
public class DialogUtil {
    /**
     * The tag given when showing comes back unchanged, so one listener can tell several dialogs
     * apart.
     */
    public interface DialogListener {
        void onButtonClicked(Dialog dialog, int position, Object tag);

        void onCancelDialog(Dialog dialog, Object tag);
    }

    public static Dialog showWaitDialog(Activity activity, String message, DialogListener listener, boolean cancelable, Object tag) {
        // Only a ProgressBar is shown as content, with no button texts or clicks.
        GenericDialog dialog = GenericDialog.create(activity, null, message, new ProgressBar(activity),
                null, null, null, null, null, null, cancelable, false);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancelDialog(dialog, tag);
            }
        });
        dialog.show();
        return dialog;
    }

    // One button per text, at most three; the listener gets the index of the button pressed.
    public static Dialog showDialog(Activity activity, String title, String message, String[] buttons, DialogListener listener,
                                    boolean cancelable, boolean cancelOnTouch, Object tag) {
        // Three fixed slots: with two texts, texts[2] and clicks[2] stay null; texts past the
        // third are ignored.
        DialogInterface.OnClickListener[] clicks = new DialogInterface.OnClickListener[3];
        String[] texts = new String[3];
        for (int i = 0; i < buttons.length && i < 3; i++) {
            // Each lambda needs its own final copy of the index to report.
            final int position = i;
            texts[i] = buttons[i];
            clicks[i] = (d, which) -> {
                // The dialog closes before the listener runs.
                d.dismiss();
                if (listener != null) {
                    listener.onButtonClicked((Dialog) d, position, tag);
                }
            };
        }
        GenericDialog dialog = GenericDialog.create(activity, title, message, null, texts[0], clicks[0], texts[1], clicks[1],
                texts[2], clicks[2], cancelable, cancelOnTouch);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancelDialog(dialog, tag);
            }
        });
        dialog.show();
        return dialog;
    }
}
