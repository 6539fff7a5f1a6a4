/*
 * Callback for reporting an integer status and for asking whether the implementer is ready.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

public interface StatusListener {

    public void setStatus(int status);

    public boolean isReady();

}
