/*
 * Gson target with two boxed Integers, dur and androidMagFreeTrial. Each is null when its key is
 * missing, and unboxing that null into an int throws NullPointerException.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionDetail {

    @Expose
    @SerializedName("dur")
    private Integer dur;
    @Expose
    @SerializedName("androidMagFreeTrial")
    private Integer androidMagFreeTrial;

    public Integer getDur() {
        return dur;
    }

    public Integer getAndroidMagFreeTrial() {
        return androidMagFreeTrial;
    }
}
