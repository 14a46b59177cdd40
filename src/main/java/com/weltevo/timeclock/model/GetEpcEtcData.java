package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a set of quantity and labour figures (adjustment quantity, epc, etc, hours per day, number
 * of days, number of men, total quantity) that Gson maps from snake_case JSON keys. Every value is
 * kept as a String, exactly as the server sends it. Any calculation with them therefore needs
 * parsing first, for example Double.parseDouble("7.5") for the hours per day. No field has a
 * default, so a missing key leaves its field null, and parsing that null throws.
 */
public class GetEpcEtcData {

    @Expose
    @SerializedName("adjustment_qty")
    private String adjustmentQty;
    @Expose
    @SerializedName("epc")
    private String epc;
    @Expose
    @SerializedName("etc")
    private String etc;
    @Expose
    @SerializedName("hours_per_day")
    private String hoursPerDay;
    @Expose
    @SerializedName("number_days")
    private String numberDays;
    @Expose
    @SerializedName("number_men")
    private String numberMen;
    @Expose
    @SerializedName("total_qty")
    private String totalQty;

    public String getAdjustmentQty() {
        return adjustmentQty;
    }

    public void setAdjustmentQty(String adjustmentQty) {
        this.adjustmentQty = adjustmentQty;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getEtc() {
        return etc;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public String getHoursPerDay() {
        return hoursPerDay;
    }

    public void setHoursPerDay(String hoursPerDay) {
        this.hoursPerDay = hoursPerDay;
    }

    public String getNumberDays() {
        return numberDays;
    }

    public void setNumberDays(String numberDays) {
        this.numberDays = numberDays;
    }

    public String getNumberMen() {
        return numberMen;
    }

    public void setNumberMen(String numberMen) {
        this.numberMen = numberMen;
    }

    public String getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }
}
