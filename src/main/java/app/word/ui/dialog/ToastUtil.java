package app.word.ui.dialog;

import android.util.Log;
import android.widget.Toast;

import org.xutils.x;

/**
 * Toasts shown on the application context, so any class can show one without a Context.
 */
public class ToastUtil {
    /**
     * Needs x.Ext.init to have run in MyApplication.onCreate, since x.app() is the application
     * context that call sets.
     */
    public static void show(String message) {
        Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(x.app(), message, Toast.LENGTH_LONG).show();
    }

    public static void log(String message) {
        Log.d("ToastUtil", message);
    }
}
