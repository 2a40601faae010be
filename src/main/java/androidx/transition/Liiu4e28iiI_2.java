/*
 * Declares an interface of two methods, each taking a Drawable.
 */
package androidx.transition;

import android.graphics.drawable.Drawable;

public interface Liiu4e28iiI_2 {

    void qwz5(Drawable drawable);

    void zt4kxpnvwqx76yg1(Drawable drawable);

}
