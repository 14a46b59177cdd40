/*
 * Sends the app's server requests through a shared Volley queue and turns each JSON reply into a
 * model object for the screen or service that asked. A caller builds one instance per request with
 * a context that implements ResponseResult and may redirect the reply with replyTo. It then calls
 * one of the execute methods, which differ in whether they show a spinner, whether they attach
 * files and which apiName values they parse. The spinner variants show the dialog before queuing
 * and dismiss it from the reply or error listener. Errors either show a dialog or, on the
 * background path, reset the static sync flags in CommonFunctions, and several replies send an
 * "update" broadcast before the receiver runs.
 */
package com.weltevo.timeclock.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AddAreaInfo;
import com.weltevo.timeclock.model.AddNoteResponse;
import com.weltevo.timeclock.model.AddSubSystemInfo;
import com.weltevo.timeclock.model.AppVersionResponse;
import com.weltevo.timeclock.model.AssignJobInfo;
import com.weltevo.timeclock.model.AssignUserInfo;
import com.weltevo.timeclock.model.AvailableBTResponse;
import com.weltevo.timeclock.model.BudgetInfo;
import com.weltevo.timeclock.model.CheckToolAssignmentResponse;
import com.weltevo.timeclock.model.CommonResponse;
import com.weltevo.timeclock.model.EmployeeImageResponse;
import com.weltevo.timeclock.model.FloorAreaInfo;
import com.weltevo.timeclock.model.GateKeeperResponse;
import com.weltevo.timeclock.model.GetBuyoutOrderInfo;
import com.weltevo.timeclock.model.GetBuyoutOrderItemInfo;
import com.weltevo.timeclock.model.GetEpcEtcInfo;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyInfo;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyUpdateInfo;
import com.weltevo.timeclock.model.GetOrderEmailListInfo;
import com.weltevo.timeclock.model.GetOrderInfo;
import com.weltevo.timeclock.model.GetOrderNewItemListInfo;
import com.weltevo.timeclock.model.GetOrderSubmitInfo;
import com.weltevo.timeclock.model.GetOrderUOMListInfo;
import com.weltevo.timeclock.model.GetTimesheetDataInfo;
import com.weltevo.timeclock.model.GetToolCategoryListInfo;
import com.weltevo.timeclock.model.GetToolListInfo;
import com.weltevo.timeclock.model.GetToolManagerListInfo;
import com.weltevo.timeclock.model.JobInfo;
import com.weltevo.timeclock.model.RemoveToolResponse;
import com.weltevo.timeclock.model.SendBuyoutReleaseInfo;
import com.weltevo.timeclock.model.SendCostCodeQtyInfo;
import com.weltevo.timeclock.model.SendEpcEtcInfo;
import com.weltevo.timeclock.model.SubSystemInfo;
import com.weltevo.timeclock.model.SubmitAssignCatToolResponse;
import com.weltevo.timeclock.model.SubmitAssignToolResponse;
import com.weltevo.timeclock.model.SubmitNewToolResponse;
import com.weltevo.timeclock.model.SubmitPerformInventoryResponse;
import com.weltevo.timeclock.model.SubmitScanToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.model.SubmitToolResponse;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.model.UserInfo;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.JsonResponseParser;
import com.weltevo.timeclock.util.ResponseResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.weltevo.timeclock.commons.CommonFunctions.displayDialog;
import static com.weltevo.timeclock.commons.CommonFunctions.getCurrentDateINFormat;

/**
 * Each instance holds the settings for one request: the api name, the URL, the params and the
 * method. It sends them through Volley and passes the parsed reply back to the calling context
 * (or to the receiver given to replyTo).
 * The apiName string chooses the model type used to parse the reply.
 */
public class VolleyJSONCaller implements Constants {

    /**
     * Used for the spinner, the error dialog, the "update" broadcasts, the content resolver that
     * opens upload files and the VolleySingleton lookup.
     */
    private Context context;
    /**
     * Read by the listeners only when a reply arrives, so whichever receiver is set at that moment
     * is the one that gets the parsed object.
     */
    private ResponseResult receiver;
    /**
     * Picks the parse branch in each listener; each execute method handles its own set of names,
     * and a name outside that set gets no callback.
     */
    private String apiName, url;
    /**
     * Returned as-is from every getParams override below, so the map must be fully filled before
     * the request is queued.
     */
    private Map<String, String> params;
    /**
     * Read only by executeMultiPart; the entry at index i is paired with listFileNames at the same
     * index.
     */
    private ArrayList<Uri> fileuris;

    private ArrayList<String> filePaths;

    /**
     * Gives the upload name for the file at the same index in fileuris or filePaths; if this list
     * is shorter, the get throws inside the per-file try and that file is left out.
     */
    private ArrayList<String> listFileNames;
    /**
     * Null unless the context is an Activity, so every method that calls show or dismiss on it
     * needs an Activity context.
     */
    private ProgressDialog loading;

    /**
     * A Volley Request.Method value, passed straight to the StringRequest or
     * VolleyMultipartRequest constructor.
     */
    private int httpMethod;

    /**
     * 1000 × 60 × 5 = 300000 ms, a five-minute socket timeout for each attempt.
     */
    private static final int TIME_OUT = 1000 * 60 * 5;

    /**
     * For requests without files, used with execute or executeWithoutLoader; the file fields stay
     * null.
     */
    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params,
                            int httpMethod) {
        this.context = context;
        this.apiName = apiName;
        // The context must implement ResponseResult, because every parsed reply is handed back
        // through it (unless replyTo names another receiver); any other context makes this cast
        // throw ClassCastException before the request is ever built.
        this.receiver = (ResponseResult) context;
        this.url = url;
        this.params = params;
        this.httpMethod = httpMethod;
        // A ProgressDialog needs an Activity window to be shown, so a service or application
        // context leaves loading null.
        if (context instanceof Activity) {
            loading = new ProgressDialog(context);
            loading.setCancelable(false);
        }
    }

    /**
     * For executeMultiPart, which reads each Uri through the content resolver and names the part
     * from listFileNames.
     */
    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params, ArrayList<Uri> fileuris, ArrayList<String> listFileNames, int httpMethod) {
        this.context = context;
        this.apiName = apiName;
        this.receiver = (ResponseResult) context;
        this.url = url;
        this.params = params;
        this.fileuris = fileuris;
        this.listFileNames = listFileNames;
        this.httpMethod = httpMethod;
        if (context instanceof Activity) {
            loading = new ProgressDialog(context);
            loading.setCancelable(false);
        }
    }

    /**
     * For executeToolImages and executeEmployeePicture; the trailing String keeps this signature
     * apart from the Uri overload, because ArrayList<Uri> and ArrayList<String> erase to the same
     * type, and the constructor does not store it.
     */
    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params, ArrayList<String> filePaths, ArrayList<String> listFileNames, int httpMethod, String file) {
        this.context = context;
        this.apiName = apiName;
        this.receiver = (ResponseResult) context;
        this.url = url;
        this.params = params;
        this.filePaths = filePaths;
        this.listFileNames = listFileNames;
        this.httpMethod = httpMethod;
        if (context instanceof Activity) {
            loading = new ProgressDialog(context);
            loading.setCancelable(false);
        }
    }

    /**
     * Hands this request's parsed reply to the given receiver instead of the context, so a screen
     * can tell one request's reply from another's.
     */
    public VolleyJSONCaller replyTo(ResponseResult receiver) {
        this.receiver = receiver;
        // Returning this lets the call chain, as in new
        // VolleyJSONCaller(...).replyTo(r).execute(); calling it before execute makes sure the
        // reply cannot reach the old receiver.
        return this;
    }

    /**
     * Shows a blocking spinner, sends params as a string request, and on a reply parses it by
     * apiName and calls the receiver before dismissing the spinner.
     */
    public void execute() {
        try {

            // With a non-Activity context loading is null here, so this first call throws and the
            // outer catch ends the method before any request is queued.
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            // The dialog was made non-cancelable in the constructor, so only the reply or error
            // listener below can take it down.
            loading.show();


            // A StringRequest hands the body to onResponse as text, which each branch then parses
            // itself.
            StringRequest request = new StringRequest(httpMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // A switch on a null String throws NullPointerException, which the catch
                        // below turns into a dismissed dialog with no callback; a name no case
                        // matches also reaches dismiss with no callback.
                        switch (apiName) {
                            case "login":
                                UserInfo loginUserInfo = JsonResponseParser.parseUserInfoDetails(response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Login Status:Success");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                // The broadcast is sent before the receiver is called, so
                                // broadcast listeners run no later than the receiver does.
                                context.sendBroadcast(new Intent("update"));
                                receiver.responseResult(loginUserInfo);
                                break;
                            case "forgotpassword":
                                UserInfo forgotPasswordUserInfo = JsonResponseParser.parseUserInfoDetails(response);
                                receiver.responseResult(forgotPasswordUserInfo);
                                break;
                            case "jobList":
                                // A new Gson is built for each reply; fields missing from the JSON
                                // keep their Java defaults in the model.
                                JobInfo jobInfo = new Gson().fromJson(response, JobInfo.class);
                                receiver.responseResult(jobInfo);
                                break;
                            case "userConnect":
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": User connected successfully");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                context.sendBroadcast(new Intent("update"));
                                UserConnect userConnect = new Gson().fromJson(response, UserConnect.class);
                                // The action tag travels with the object, so a receiver that gets
                                // UserConnect from several requests can branch on it.
                                userConnect.setAction("userConnect");
                                receiver.responseResult(userConnect);
                                break;
                            case "userDisConnect":
                            case "userDisConnectLogout":
                            case "updateprojectselector":
                                // These three names share one model type, so setAction(apiName) is
                                // the only thing that tells their replies apart at the receiver.
                                UserConnect disconnectOrSelectorReply = new Gson().fromJson(response, UserConnect.class);
                                disconnectOrSelectorReply.setAction(apiName);
                                receiver.responseResult(disconnectOrSelectorReply);
                                break;
                            case "getAvailableBT":
                                AvailableBTResponse btResponse = new Gson().fromJson(response, AvailableBTResponse.class);
                                receiver.responseResult(btResponse);
                                break;
                            case "check_version":
                                AppVersionResponse appVersionResponse = new Gson().fromJson(response, AppVersionResponse.class);
                                receiver.responseResult(appVersionResponse);
                                break;
                            case "user_time_clock_log":
                                // This branch hands the raw response String to the receiver
                                // without parsing it.
                                receiver.responseResult(response);
                                break;
                            case "check_gate_Keeper":
                                GateKeeperResponse gateKeeperResponse = new Gson().fromJson(response, GateKeeperResponse.class);
                                receiver.responseResult(gateKeeperResponse);
                                break;
                            case "sendcsv":
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Send Manual Sync Data Status:Sent");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                context.sendBroadcast(new Intent("update"));
                                UserConnect sendUserConnect = new Gson().fromJson(response, UserConnect.class);
                                sendUserConnect.setAction(apiName);
                                receiver.responseResult(sendUserConnect);
                                break;
                            case "budgetlist":
                                BudgetInfo budgetInfo = new Gson().fromJson(response, BudgetInfo.class);
                                receiver.responseResult(budgetInfo);
                                break;
                            // Parsed into the same BudgetInfo type as budgetlist, so a screen that
                            // sends both must use replyTo or its own state to know which list came
                            // back.
                            case "getFloorBudget":
                                BudgetInfo floorBudgetInfo = new Gson().fromJson(response, BudgetInfo.class);
                                receiver.responseResult(floorBudgetInfo);
                                break;
                            case "getFloorArea":
                                FloorAreaInfo floorAreaInfo = new Gson().fromJson(response, FloorAreaInfo.class);
                                receiver.responseResult(floorAreaInfo);
                                break;
                            case "getSubSystem":
                                SubSystemInfo subSystemInfo = new Gson().fromJson(response, SubSystemInfo.class);
                                receiver.responseResult(subSystemInfo);
                                break;
                            case "getEPCETC":
                                GetEpcEtcInfo epcEtcInfo = new Gson().fromJson(response, GetEpcEtcInfo.class);
                                receiver.responseResult(epcEtcInfo);
                                break;
                            case "addArea":
                                AddAreaInfo addAreaInfo = new Gson().fromJson(response, AddAreaInfo.class);
                                receiver.responseResult(addAreaInfo);
                                break;
                            case "addSubSystem":
                                AddSubSystemInfo addSubSystemInfo = new Gson().fromJson(response, AddSubSystemInfo.class);
                                receiver.responseResult(addSubSystemInfo);
                                break;
                            case "sendEPCETC":
                                SendEpcEtcInfo sendEpcEtcInfo = new Gson().fromJson(response, SendEpcEtcInfo.class);
                                receiver.responseResult(sendEpcEtcInfo);
                                break;
                            case "buyoutOrderList":
                                GetBuyoutOrderInfo buyoutOrderInfo = new Gson().fromJson(response, GetBuyoutOrderInfo.class);
                                receiver.responseResult(buyoutOrderInfo);
                                break;
                            case "OrderItemList":
                                GetBuyoutOrderItemInfo buyoutOrderItemInfo = new Gson().fromJson(response, GetBuyoutOrderItemInfo.class);
                                receiver.responseResult(buyoutOrderItemInfo);
                                break;
                            case "buyoutReleaseSubmit":
                                SendBuyoutReleaseInfo sendBuyoutReleaseInfo = new Gson().fromJson(response, SendBuyoutReleaseInfo.class);
                                receiver.responseResult(sendBuyoutReleaseInfo);
                                break;
                            case "toolData":
                                GetToolListInfo getToolListInfo = new Gson().fromJson(response, GetToolListInfo.class);
                                receiver.responseResult(getToolListInfo);
                                break;
                            case "deleteAssignToolImage":
                                CommonResponse deleteImageResponse = new Gson().fromJson(response, CommonResponse.class);
                                receiver.responseResult(deleteImageResponse);
                                break;
                            case "addNote":
                                AddNoteResponse addNoteResponse = new Gson().fromJson(response, AddNoteResponse.class);
                                receiver.responseResult(addNoteResponse);
                                break;
                            case "submitToolData":
                                SubmitToolResponse submitToolResponse = new Gson().fromJson(response, SubmitToolResponse.class);
                                receiver.responseResult(submitToolResponse);
                                break;
                            case "scanTool":
                                SubmitScanToolResponse submitScanToolResponse = new Gson().fromJson(response, SubmitScanToolResponse.class);
                                receiver.responseResult(submitScanToolResponse);
                                break;
                            case "scanUnSyncTool":
                                SubmitScanToolUnSyncResponse submitScanToolUnSyncResponse = new Gson().fromJson(response, SubmitScanToolUnSyncResponse.class);
                                receiver.responseResult(submitScanToolUnSyncResponse);
                                break;
                            case "removeRescan":
                                SubmitPerformInventoryResponse submitPerformInventoryResponse = new Gson().fromJson(response, SubmitPerformInventoryResponse.class);
                                receiver.responseResult(submitPerformInventoryResponse);
                                break;
                            case "addTool":
                                SubmitNewToolResponse submitNewToolResponse = new Gson().fromJson(response, SubmitNewToolResponse.class);
                                receiver.responseResult(submitNewToolResponse);
                                break;
                            case "checkToolAssignment":
                                CheckToolAssignmentResponse checkToolAssignmentResponse = new Gson().fromJson(response, CheckToolAssignmentResponse.class);
                                receiver.responseResult(checkToolAssignmentResponse);
                                break;
                            // Parsed into the same GetToolListInfo type as toolData; the receiver
                            // sees no difference between the two.
                            case "jobToolData":
                                GetToolListInfo jobToolListInfo = new Gson().fromJson(response, GetToolListInfo.class);
                                receiver.responseResult(jobToolListInfo);
                                break;
                            case "submitAssignToolJobUser":
                                SubmitAssignToolResponse submitAssignToolResponse = new Gson().fromJson(response, SubmitAssignToolResponse.class);
                                receiver.responseResult(submitAssignToolResponse);
                                break;
                            case "getJobListUsingUserORDiv":
                                AssignJobInfo assignJobInfo = new Gson().fromJson(response, AssignJobInfo.class);
                                receiver.responseResult(assignJobInfo);
                                break;
                            case "getUserListUsingJobORDiv":
                                AssignUserInfo assignUserInfo = new Gson().fromJson(response, AssignUserInfo.class);
                                receiver.responseResult(assignUserInfo);
                                break;
                            case "removeTool":
                                RemoveToolResponse removeToolResponse = new Gson().fromJson(response, RemoveToolResponse.class);
                                receiver.responseResult(removeToolResponse);
                                break;
                            case "orderData":
                                GetOrderInfo orderInfo = new Gson().fromJson(response, GetOrderInfo.class);
                                receiver.responseResult(orderInfo);
                                break;
                            case "newOrderItem":
                                GetOrderNewItemListInfo newItemListInfo = new Gson().fromJson(response, GetOrderNewItemListInfo.class);
                                receiver.responseResult(newItemListInfo);
                                break;
                            case "getUOMList":
                                GetOrderUOMListInfo uomListInfo = new Gson().fromJson(response, GetOrderUOMListInfo.class);
                                receiver.responseResult(uomListInfo);
                                break;
                            case "getEmailDistributionList":
                                GetOrderEmailListInfo getOrderEmailListInfo = new Gson().fromJson(response, GetOrderEmailListInfo.class);
                                receiver.responseResult(getOrderEmailListInfo);
                                break;
                            case "OrderSubmit":
                                GetOrderSubmitInfo orderSubmitInfo = new Gson().fromJson(response, GetOrderSubmitInfo.class);
                                receiver.responseResult(orderSubmitInfo);
                                break;
                            case "getQTYBreakdownList":
                                GetOrderBuyoutQtyInfo getOrderBuyoutQtyInfo = new Gson().fromJson(response, GetOrderBuyoutQtyInfo.class);
                                receiver.responseResult(getOrderBuyoutQtyInfo);
                                break;
                            case "updateQTYbreakdown":
                                GetOrderBuyoutQtyUpdateInfo getOrderBuyoutQtyUpdateInfo = new Gson().fromJson(response, GetOrderBuyoutQtyUpdateInfo.class);
                                receiver.responseResult(getOrderBuyoutQtyUpdateInfo);
                                break;
                            case "send_quantity_list":
                                SendCostCodeQtyInfo sendCostCodeQtyInfo = new Gson().fromJson(response, SendCostCodeQtyInfo.class);
                                receiver.responseResult(sendCostCodeQtyInfo);
                                break;
                            case "getToolListing":
                                GetToolManagerListInfo getToolManagerListInfo = new Gson().fromJson(response, GetToolManagerListInfo.class);
                                receiver.responseResult(getToolManagerListInfo);
                                break;
                            case "getToolCategory":
                                GetToolCategoryListInfo getToolCategoryListInfo = new Gson().fromJson(response, GetToolCategoryListInfo.class);
                                receiver.responseResult(getToolCategoryListInfo);
                                break;
                            case "assignToolCategory":
                                SubmitAssignCatToolResponse submitAssignCatToolResponse = new Gson().fromJson(response, SubmitAssignCatToolResponse.class);
                                receiver.responseResult(submitAssignCatToolResponse);
                                break;

                        }

                        // Dismissed after the switch, so receiver code runs while the spinner is
                        // still showing and any dialog it opens appears on top of it.
                        loading.dismiss();
                    } catch (Exception e) {
                        // A parse failure or an exception thrown inside the receiver ends here:
                        // the stack trace is printed, no error dialog appears and the receiver
                        // gets nothing.
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // An error never reaches the receiver. The caller learns of the failure only
                    // through the dialog shown below.
                    if (volleyError != null) {
                        // String concatenation turns a null message into the text "null", so this
                        // log line cannot throw.
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request:" + volleyError.getMessage());
                    } else {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request: null");
                    }
                    loading.dismiss();
                    // The error listener shows the same generic message for every failure, so its
                    // cause appears only in the log line above.
                    displayDialog(context, "We're sorry but an unexpected error occurred while processing your request. Please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    // Volley encodes this map as a form body only for methods that carry a body,
                    // such as POST; for GET the entries are not sent and must already be in url.
                    return params;
                }
            };
            // Turning off the cache makes each call go to the server, so a repeated list request
            // never returns an earlier reply.
            request.setShouldCache(false);
            // With Volley's default of one retry and a backoff multiplier of 1, a timed-out
            // attempt is sent once more with the timeout doubled to 600000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // All queued paths use the shared VolleySingleton queue.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
            // Runs right after queuing, before any reply arrives, so it marks the end of setup and
            // not of the request.
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            // Catches setup failures only, such as a null loading; in that case nothing is queued
            // and the receiver is never called.
            exception.printStackTrace();
        }

    }

    /**
     * Posts a JSON log entry built from five fixed keys of params. The method is always POST,
     * whatever httpMethod says, and the passed-in context is used instead of the field. The reply
     * is only logged and never reaches the receiver.
     */
    public void executeObjectRequest(Context context, String action, String url,
                                     Map<String, String> params, int httpMethod) {

        // Only these five keys are copied; any other entries in params are not sent.
        JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so a key absent from
            // params is simply left out of the body instead of being sent as null.
            obj.put("user_id", params.get("user_id"));
            obj.put("company_id", params.get("company_id"));
            obj.put("date_time", params.get("date_time"));
            obj.put("action", params.get("action"));
            obj.put("log_text", params.get("log_text"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSONObject is sent as the request body with a JSON content type, not as form fields.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,
                url, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The reply object is logged and then discarded.
                Log.e("ServiceCall", jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other error listeners this one shows no dialog, so a failed log post
                // is silent to the user.
                Log.e("ServiceCall", error.toString());
            }
        });


        // Queued on the app-wide VolleySingleton queue, like every other request.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Sends params without any dialog, so it never touches loading; it handles only the sync and
     * ping names, and on error it clears the sync flags instead of showing a dialog.
     */
    public void executeWithoutLoader() {
        try {

            StringRequest request = new StringRequest(httpMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // Every reply is printed in full to standard output before any parsing.
                        System.out.println(apiName + " result: " + response);
                        // Any apiName other than the four below keeps -1, matches no case in the
                        // second switch, and so produces no callback.
                        int actionResult = -1;
                        switch (apiName) {
                            case "userConnect":
                                actionResult = 0;
                                break;
                            case "sendcsv":
                                actionResult = 1;
                                break;
                            case "scanUnSyncTool":
                                actionResult = 2;
                                break;
                            case "getTimeSheetData":
                                actionResult = 3;
                                break;
                        }
                        // userConnect and sendcsv share one branch because both replies are
                        // UserConnect objects with the same logging and broadcast.
                        switch (actionResult) {

                            case 0:
                            case 1:
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                // The heading line differs by apiName, and the rest of the logging
                                // is the same for both.
                                if (apiName.equals("userConnect")) {
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": User pinged successfully");
                                    // Preferences are read here only to log the ping interval;
                                    // nothing is written.
                                    AppPreferences appPreferences = new AppPreferences(context);
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": " + appPreferences.getPingMinute() + " Min Ping call");

                                } else {
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": Send Status:Sent");
                                }
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                // Sent for both ping and sync replies, just as execute does for
                                // userConnect and sendcsv.
                                context.sendBroadcast(new Intent("update"));
                                UserConnect sendUserConnect = new Gson().fromJson(response, UserConnect.class);
                                // The action tag lets one receiver tell a ping reply from a sync
                                // reply.
                                sendUserConnect.setAction(apiName);
                                receiver.responseResult(sendUserConnect);
                                break;
                            case 2:
                                // The unsynced-tool reply goes to the receiver, which runs while
                                // syncToolIsRunning is still set; the error listener below is the
                                // only place in this method that clears that flag.
                                SubmitScanToolUnSyncResponse submitScanToolUnSyncResponse = new Gson().fromJson(response, SubmitScanToolUnSyncResponse.class);
                                receiver.responseResult(submitScanToolUnSyncResponse);
                                break;
                            case 3:
                                // The timesheet reply reaches the receiver, while
                                // syncTimesheetIsRunning is cleared in this method only on error.
                                GetTimesheetDataInfo getTimesheetDataInfo = new Gson().fromJson(response, GetTimesheetDataInfo.class);
                                receiver.responseResult(getTimesheetDataInfo);
                                break;
                        }

                    } catch (Exception e) {
                        // A parse failure is only printed; no flag is reset here, unlike in the
                        // error listener.
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The message is checked as well as the error, because Android's Log.e throws
                    // on a null message.
                    if (volleyError != null && volleyError.getMessage() != null) {
                        Log.e("Response error", volleyError.getMessage());
                    }
                    // No reply comes, so the sync flag that the reply would clear is cleared
                    // here and the next sync run sends again.
                    if (apiName.equals("sendcsv")) {
                        CommonFunctions.syncIsRunning = false;
                    } else if (apiName.equals("getTimeSheetData")) {
                        CommonFunctions.syncTimesheetIsRunning = false;
                    } else if (apiName.equals("scanUnSyncTool")) {
                        CommonFunctions.syncToolIsRunning = false;
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    return params;
                }
            };
            // Same settings as execute: no cache, five-minute timeout, one retry with the timeout
            // doubled.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // Queued on the same VolleySingleton queue as the dialog-backed calls.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Reads every Uri in fileuris into memory, attaches them as file parts next to params, and
     * parses only the two order-submit replies.
     */
    public void executeMultiPart() {
        try {

            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            loading.show();
            // Declared final because the anonymous request captures it; it is filled completely
            // before the request exists, so getByteData always returns the finished map.
            final Map<String, VolleyMultipartRequest.DataPart> fileparams = new HashMap<>();

            // fileuris must be non-null; an empty list sends the form fields with no file parts.
            if (fileuris.size() > 0) {
                for (int i = 0; i < fileuris.size(); i++) {
                    try {

                        // Files are read on the calling thread before queuing, so large files
                        // delay this method and are held whole in memory.
                        InputStream iStream = this.context.getContentResolver().openInputStream(fileuris.get(i));
                        byte[] inputData = getBytes(iStream);
                        // Keys use the list index, so if the second of three files fails to open,
                        // the parts are filedata[0] and filedata[2] with no filedata[1].
                        fileparams.put("filedata[" + i + "]", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "filedata"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            // VolleyMultipartRequest delivers the raw NetworkResponse, so each branch builds the
            // body string from response.data itself.
            VolleyMultipartRequest request = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        // Only buyoutReleaseSubmit and OrderSubmit are parsed on this path; any
                        // other apiName gets no callback.
                        switch (apiName) {
                            case "buyoutReleaseSubmit":
                                // new String(byte[]) uses the platform default charset, which is
                                // UTF-8 on Android.
                                SendBuyoutReleaseInfo sendBuyoutReleaseInfo = new Gson().fromJson(new String(response.data), SendBuyoutReleaseInfo.class);
                                receiver.responseResult(sendBuyoutReleaseInfo);
                                break;
                            case "OrderSubmit":
                                receiver.responseResult(new Gson().fromJson(new String(response.data), GetOrderSubmitInfo.class));
                                break;
                        }

                        // The spinner is dismissed whether or not apiName matched a case.
                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null) {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request:" + volleyError.getMessage());
                    } else {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request: null");
                    }
                    loading.dismiss();
                    // Same generic error dialog as execute, with the cause only in the log.
                    displayDialog(context, "We're sorry but an unexpected error occurred while processing your request. Please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The form fields go in the same multipart body as the file parts.
                    return params;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                    // Returns the map built before the request was created, so every readable file
                    // is included.
                    return fileparams;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(request);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Uploads the tool photos in filePaths as JPEG parts and parses only the submitToolData reply.
     */
    public void executeToolImages() {
        try {

            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            loading.show();
            final Map<String, VolleyMultipartRequest.DataPart> fileparams = new HashMap<>();

            if (filePaths.size() > 0) {
                for (int i = 0; i < filePaths.size(); i++) {
                    try {

                        InputStream iStream;
                        if (filePaths.get(i).startsWith("content://")) {
                            iStream = this.context.getContentResolver().openInputStream(Uri.parse(filePaths.get(i)));
                        } else {
                            iStream = new FileInputStream(new File(filePaths.get(i)));
                        }
                        byte[] inputData = getBytes(iStream);
                        // Both the map key and the third DataPart argument carry the index, as in
                        // toolPic[0], and each part is labeled image/jpeg whatever the file holds.
                        fileparams.put("toolPic[" + i + "]", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "toolPic[" + i + "]", "image/jpeg"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            VolleyMultipartRequest request = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        switch (apiName) {

                            case "submitToolData":
                                // The reply is parsed into the same SubmitToolResponse type that
                                // execute uses for submitToolData without images.
                                SubmitToolResponse submitToolResponse = new Gson().fromJson(new String(response.data), SubmitToolResponse.class);
                                receiver.responseResult(submitToolResponse);
                                break;
                        }

                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null) {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request:" + volleyError.getMessage());
                    } else {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request: null");
                    }
                    loading.dismiss();
                    displayDialog(context, "We're sorry but an unexpected error occurred while processing your request. Please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                    return fileparams;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(request);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Uploads a single employee picture from filePaths and parses only the editEmployeePic reply.
     */
    public void executeEmployeePicture() {
        try {

            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            loading.show();
            final Map<String, VolleyMultipartRequest.DataPart> fileparams = new HashMap<>();

            if (filePaths.size() > 0) {
                for (int i = 0; i < filePaths.size(); i++) {
                    try {

                        InputStream iStream;
                        if (filePaths.get(i).startsWith("content://")) {
                            iStream = this.context.getContentResolver().openInputStream(Uri.parse(filePaths.get(i)));
                        } else {
                            iStream = new FileInputStream(new File(filePaths.get(i)));
                        }
                        byte[] inputData = getBytes(iStream);
                        // Every file goes under the one key employeePic, so a later readable file
                        // replaces an earlier one in the map; with two paths, only the second is
                        // sent.
                        fileparams.put("employeePic", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "employeePic", "image/jpeg"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            VolleyMultipartRequest request = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        switch (apiName) {

                            // Any other apiName leaves the receiver uncalled, though the spinner
                            // is still dismissed below.
                            case "editEmployeePic":
                                EmployeeImageResponse employeeImageResponse = new Gson().fromJson(new String(response.data), EmployeeImageResponse.class);
                                receiver.responseResult(employeeImageResponse);
                                break;
                        }

                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (volleyError != null) {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request:" + volleyError.getMessage());
                    } else {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request: null");
                    }
                    loading.dismiss();
                    displayDialog(context, "We're sorry but an unexpected error occurred while processing your request. Please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                    return fileparams;
                }
            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(request);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, then closes it.
     * For example, a 2500-byte file is read as 1024, 1024 and 452 bytes, and all 2500 bytes are
     * returned.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        // The output buffer grows as needed, so the whole stream ends up in memory at once.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when read throws, and the IOException then passes to the
            // caller, where the per-file catch skips that file.
            inputStream.close();
        }
        // An empty stream gives a zero-length array, which is still added as a part.
        return byteBuffer.toByteArray();
    }


}
