/*
 * Runnable that copies the listener collection returned by a.a for the held object's ag and calls
 * onQrcodeScanned on each entry, so callbacks may change the source collection while the loop
 * runs.
 */
package com.tencent.mm.sdk.diffdev.a;

import com.tencent.mm.sdk.diffdev.OAuthListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class c implements Runnable {
    public final b ah;

    public c(b diffDevSession) {
        this.ah = diffDevSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // notify a snapshot of the registered listeners
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(a.a(this.ah.ag));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((OAuthListener) it.next()).onQrcodeScanned();
        }
    }
}
