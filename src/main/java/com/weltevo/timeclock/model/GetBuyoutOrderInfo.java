/*
 * Gson reply to the buyout order query: status and a GetBuyoutOrderPage under "data", with no
 * message.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBuyoutOrderInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Null when "data" is absent.
     */
    @Expose
    @SerializedName("data")
    private GetBuyoutOrderPage data;

    public int getStatus() {
        return status;
    }

    public GetBuyoutOrderPage getData() {
        return data;
    }
}
