/*
 * Gson target for a response whose "clips" JSON object is read into a ReaderClipsResponse.
 */
package com.evrorex.edzter.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReaderSearchConnectResponse {

    @Expose
    @SerializedName("clips")
    private ReaderClipsResponse readerClipsResponse;


    public ReaderClipsResponse getReaderClipsResponse() {
        return readerClipsResponse;
    }


    public void setReaderClipsResponse(ReaderClipsResponse readerClipsResponse) {
        this.readerClipsResponse = readerClipsResponse;
    }
}
