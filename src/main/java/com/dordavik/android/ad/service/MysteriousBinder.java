/*
 * Binder returned to clients of MysteriousAdService, holding that service instance.
 */
package com.dordavik.android.ad.service;

import android.os.Binder;

public class MysteriousBinder extends Binder {
    final MysteriousAdService service;

    public MysteriousBinder(MysteriousAdService service) {
        super();

        this.service = service;
    }
}
