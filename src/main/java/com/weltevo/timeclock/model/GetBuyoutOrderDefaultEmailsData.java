package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The default recipients of a release e-mail and the default message text.
 */
public class GetBuyoutOrderDefaultEmailsData {
    @Expose
    @SerializedName("email")
    private ArrayList<String> email = new ArrayList<>();
    @Expose
    @SerializedName("message")
    private String message;

    public ArrayList<String> getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }
}
