/*
 * Builds a UserInfo from a JSON response string: the top-level status and message, plus a Data
 * object of user, company and permission fields when data is a JSON object. A null input gives
 * null; any other input gives a UserInfo, which stays partly filled when parsing stops early,
 * because JSONException is caught and only printed.
 */
package com.weltevo.timeclock.util;

import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

    public static UserInfo parseUserInfoDetails(String result) {
        UserInfo item = null;
        if (result != null) {
            item = new UserInfo();
            try {
                JSONObject jsonObject = new JSONObject(result);

                // isNull is true for a missing key or a JSON null; once status is present, message
                // must be present too, or getString throws and leaves only the status set.
                if (!jsonObject.isNull("status")) {

                    item.setStatus(jsonObject.getInt("status"));

                    item.setMessage(jsonObject.getString("message"));
                }
            /**
             * Check that data is present and is an object
             * coming from server
             * */
                if (!jsonObject.isNull("data") && (jsonObject.get("data") instanceof JSONObject)) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");


                    Data data = new Data();
                    // Each getString throws when its key is missing, and setData runs only after
                    // every field is read, so one missing key means the result carries no Data at
                    // all.
                    data.setName(dataObj.getString("name"));
                    data.setCompanyId(dataObj.getString("companyId"));
                    data.setUserId(dataObj.getString("user_id"));
                    data.setSchedulerMinute(dataObj.getString("scheduler_minute"));
                    data.setPingMinute(dataObj.getString("ping_minute"));
                    data.setIsShift(dataObj.getString("is_shift"));
                    data.setIsProjectSelectorOn(dataObj.getString("is_project_selector_on"));
                    // Key strings must match the response exactly, including their spelling, as
                    // here and in is_producation_app_perm.
                    data.setDepartmentType(dataObj.getString("deprtment_type"));
                    // is_break_infra is the only optional key in data; when it is absent the value
                    // defaults to "0".
                    data.setIsBreakInfra(dataObj.has("is_break_infra") ? dataObj.getString("is_break_infra") : "0");
                    data.setEditPerm(dataObj.getString("edit_perm"));
                    data.setViewPerm(dataObj.getString("view_perm"));
                    data.setViewToolPerm(dataObj.getString("view_tool_perm"));

                    data.setIsTimeAppPerm(dataObj.getString("is_time_app_perm"));
                    data.setIsDashboardAppPerm(dataObj.getString("is_dashboard_app_perm"));
                    data.setIsProductionAppPerm(dataObj.getString("is_producation_app_perm"));
                    data.setIsMaterialAppPerm(dataObj.getString("is_material_app_perm"));
                    data.setIsToolAppPerm(dataObj.getString("is_tool_app_perm"));

                    item.setData(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return item;
    }
}
