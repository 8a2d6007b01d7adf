/*
 * Holds a single int voice identifier and is Serializable, so it can go through Java
 * serialization, for example as an Intent extra.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class VoiceList  implements Serializable {
    /**
     * Defaults to 1, so an instance that was never set still reports voice 1 rather than 0.
     */
    private int voiceid = 1;

    public int getVoiceid() {
        return voiceid;
    }

    public void setVoiceid(int voiceid) {
        this.voiceid = voiceid;
    }
}
