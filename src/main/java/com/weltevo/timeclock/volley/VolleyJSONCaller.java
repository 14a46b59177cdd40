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
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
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

    private Context context;
    private ResponseResult resultGeoname;
    private String apiName, url;
    private Map<String, String> params;
    /**
     * Used only by executeMultiPart, and set only by the constructor that takes Uris.
     */
    private ArrayList<Uri> fileuris;

    /**
     * Used only by executeToolImages and executeEmployeePicture, and set only by the constructor
     * that takes path strings.
     */
    private ArrayList<String> filePaths;

    /**
     * The file names are matched to fileuris or filePaths by index.
     */
    private ArrayList<String> listFileNames;
    private ProgressDialog loading;

    /**
     * Holds a Volley Request.Method value, which is passed straight to the request.
     */
    private int httpMethod;

    /**
     * 1000 ms * 60 * 5 = 300000 ms, which is a 5 minute socket timeout shared by every request in
     * this class.
     */
    private static final int TIME_OUT = 1000 * 60 * 5;

    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params,
                            int httpMethod) {
        this.context = context;
        this.apiName = apiName;
        // The context must implement ResponseResult, because every parsed reply is handed back
        // through it (unless replyTo names another receiver); any other context makes this cast
        // throw ClassCastException before the request is ever built.
        this.resultGeoname = (ResponseResult) context;
        this.url = url;
        this.params = params;
        this.httpMethod = httpMethod;
        // A ProgressDialog needs an Activity window, so the dialog is only created for an Activity
        // context and stays null for any other context. executeWithoutLoader and
        // executeObjectRequest are the only paths that never touch it.
        if (context instanceof Activity) {
            loading = new ProgressDialog(context);
            // With cancelling off, the Back key cannot close the spinner, so it stays up until the
            // response or error listener dismisses it.
            loading.setCancelable(false);
        }
    }

    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params, ArrayList<Uri> fileuris, ArrayList<String> listFileNames, int httpMethod) {
        this.context = context;
        this.apiName = apiName;
        this.resultGeoname = (ResponseResult) context;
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

    public VolleyJSONCaller(Context context, String apiName, String url, Map<String, String> params, ArrayList<String> filePaths, ArrayList<String> listFileNames, int httpMethod, String file) {
        this.context = context;
        this.apiName = apiName;
        this.resultGeoname = (ResponseResult) context;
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
        this.resultGeoname = receiver;
        return this;
    }

    /**
     * Sends a form-style request with a blocking spinner and parses the reply by apiName. The
     * spinner must exist, so this path needs an Activity context.
     */
    public void execute() {
        try {

            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            // The dialog is shown before the request is queued, so it is already on screen when a
            // callback dismisses it. Volley delivers its callbacks on the main thread.
            loading.show();


            StringRequest jsonObjReq = new StringRequest(httpMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // A null apiName throws here, inside the try, so the spinner is still
                        // dismissed in the catch.
                        switch (apiName) {
                            case "login":
                                // Login and forgotpassword are parsed by JsonResponseParser rather
                                // than Gson, so changes to their reply format go there.
                                UserInfo emplyeeInfo = JsonResponseParser.parseUserInfoDetails(response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Login Status:Success");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                context.sendBroadcast(new Intent("update"));
                                resultGeoname.responseResult(emplyeeInfo);
                                break;
                            case "forgotpassword":
                                UserInfo emplyeeInfo1 = JsonResponseParser.parseUserInfoDetails(response);
                                resultGeoname.responseResult(emplyeeInfo1);
                                break;
                            case "jobList":
                                Type listType1 = new TypeToken<JobInfo>() {
                                }.getType();
                                Gson gson1 = new Gson();
                                JobInfo jobInfo = gson1.fromJson(response, listType1);
                                resultGeoname.responseResult(jobInfo);
                                break;
                            case "userConnect":
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": User connected successfully");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                // The "update" broadcast goes out before the body is parsed, so
                                // receivers are notified even if parsing then throws and no
                                // callback follows.
                                context.sendBroadcast(new Intent("update"));
                                Type listType2 = new TypeToken<UserConnect>() {
                                }.getType();
                                Gson gson2 = new Gson();
                                UserConnect userConnect = gson2.fromJson(response, listType2);
                                userConnect.setAction("userConnect");
                                resultGeoname.responseResult(userConnect);
                                break;
                            case "userDisConnect":
                            case "userDisConnectLogout":
                            case "updateprojectselector":
                                Type listType3 = new TypeToken<UserConnect>() {
                                }.getType();
                                Gson gson3 = new Gson();
                                UserConnect userConnect1 = gson3.fromJson(response, listType3);
                                // These three calls share one response type, so the apiName is
                                // stored on the result to let a single handler tell a disconnect,
                                // a disconnect on logout and a project selector update apart.
                                userConnect1.setAction(apiName);
                                resultGeoname.responseResult(userConnect1);
                                break;
                            case "getAvailableBT":
                                Type listType4 = new TypeToken<AvailableBTResponse>() {
                                }.getType();
                                AvailableBTResponse btResponse = new Gson().fromJson(response, listType4);
                                resultGeoname.responseResult(btResponse);
                                break;
                            case "check_version":
                                Type listType5 = new TypeToken<AppVersionResponse>() {
                                }.getType();
                                AppVersionResponse appVersionResponse = new Gson().fromJson(response, listType5);
                                resultGeoname.responseResult(appVersionResponse);
                                break;
                            // This reply is passed on as the raw String, unparsed, so the receiver
                            // must handle text.
                            case "user_time_clock_log":
                                resultGeoname.responseResult(response);
                                break;
                            case "check_gate_Keeper":
                                Type listType6 = new TypeToken<GateKeeperResponse>() {
                                }.getType();
                                GateKeeperResponse gateKeeperResponse = new Gson().fromJson(response, listType6);
                                resultGeoname.responseResult(gateKeeperResponse);
                                break;
                            case "sendcsv":
                                Type listType7 = new TypeToken<UserConnect>() {
                                }.getType();
                                Gson gson4 = new Gson();
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Send Manual Sync Data Status:Sent");
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                context.sendBroadcast(new Intent("update"));
                                UserConnect sendUserConnect = gson4.fromJson(response, listType7);
                                // The action is set so the receiver can tell this sync reply apart
                                // from other UserConnect replies.
                                sendUserConnect.setAction(apiName);
                                resultGeoname.responseResult(sendUserConnect);
                                break;
                            case "budgetlist":
                                Type listType8 = new TypeToken<BudgetInfo>() {
                                }.getType();
                                Gson gson5 = new Gson();
                                BudgetInfo budgetInfo = gson5.fromJson(response, listType8);
                                resultGeoname.responseResult(budgetInfo);
                                break;
                            case "getFloorBudget":
                                Type listType9 = new TypeToken<BudgetInfo>() {
                                }.getType();
                                Gson gson6 = new Gson();
                                BudgetInfo budgetInfo1 = gson6.fromJson(response, listType9);
                                resultGeoname.responseResult(budgetInfo1);
                                break;
                            case "getFloorArea":
                                Type listType10 = new TypeToken<FloorAreaInfo>() {
                                }.getType();
                                Gson gson7 = new Gson();
                                FloorAreaInfo floorAreaInfo = gson7.fromJson(response, listType10);
                                resultGeoname.responseResult(floorAreaInfo);
                                break;
                            case "getSubSystem":
                                Type listType11 = new TypeToken<SubSystemInfo>() {
                                }.getType();
                                Gson gson8 = new Gson();
                                SubSystemInfo subSystemInfo = gson8.fromJson(response, listType11);
                                resultGeoname.responseResult(subSystemInfo);
                                break;
                            case "getEPCETC":
                                Type listType12 = new TypeToken<GetEpcEtcInfo>() {
                                }.getType();
                                Gson gson9 = new Gson();
                                GetEpcEtcInfo epcEtcInfo = gson9.fromJson(response, listType12);
                                resultGeoname.responseResult(epcEtcInfo);
                                break;
                            case "addArea":
                                Type listType13 = new TypeToken<AddAreaInfo>() {
                                }.getType();
                                Gson gson10 = new Gson();
                                AddAreaInfo addAreaInfo = gson10.fromJson(response, listType13);
                                resultGeoname.responseResult(addAreaInfo);
                                break;
                            case "addSubSystem":
                                Type listType14 = new TypeToken<AddSubSystemInfo>() {
                                }.getType();
                                Gson gson11 = new Gson();
                                AddSubSystemInfo addSubSystemInfo = gson11.fromJson(response, listType14);
                                resultGeoname.responseResult(addSubSystemInfo);
                                break;
                            case "sendEPCETC":
                                Type listType15 = new TypeToken<SendEpcEtcInfo>() {
                                }.getType();
                                Gson gson12 = new Gson();
                                SendEpcEtcInfo sendEpcEtcInfo = gson12.fromJson(response, listType15);
                                resultGeoname.responseResult(sendEpcEtcInfo);
                                break;
                            case "buyoutOrderList":
                                Type listType16 = new TypeToken<GetBuyoutOrderInfo>() {
                                }.getType();
                                Gson gson13 = new Gson();
                                GetBuyoutOrderInfo buyoutOrderInfo = gson13.fromJson(response, listType16);
                                resultGeoname.responseResult(buyoutOrderInfo);
                                break;
                            case "OrderItemList":
                                Type listType17 = new TypeToken<GetBuyoutOrderItemInfo>() {
                                }.getType();
                                Gson gson14 = new Gson();
                                GetBuyoutOrderItemInfo buyoutOrderItemInfo = gson14.fromJson(response, listType17);
                                resultGeoname.responseResult(buyoutOrderItemInfo);
                                break;
                            case "buyoutReleaseSubmit":
                                Type listType18 = new TypeToken<SendBuyoutReleaseInfo>() {
                                }.getType();
                                Gson gson15 = new Gson();
                                SendBuyoutReleaseInfo sendBuyoutReleaseInfo = gson15.fromJson(response, listType18);
                                resultGeoname.responseResult(sendBuyoutReleaseInfo);
                                break;
                            case "toolData":
                                Type listType19 = new TypeToken<GetToolListInfo>() {
                                }.getType();
                                Gson gson16 = new Gson();
                                GetToolListInfo getToolListInfo = gson16.fromJson(response, listType19);
                                resultGeoname.responseResult(getToolListInfo);
                                break;
                            case "deleteAssignToolImage":
                                Type listType20 = new TypeToken<CommonResponse>() {
                                }.getType();
                                CommonResponse sendBuyoutReleaseInfo1 = new Gson().fromJson(response, listType20);
                                resultGeoname.responseResult(sendBuyoutReleaseInfo1);
                                break;
                            case "addNote":
                                Type listType21 = new TypeToken<AddNoteResponse>() {
                                }.getType();
                                AddNoteResponse addNoteResponse = new Gson().fromJson(response, listType21);
                                resultGeoname.responseResult(addNoteResponse);
                                break;
                            case "submitToolData":
                                Type listType22 = new TypeToken<SubmitToolResponse>() {
                                }.getType();
                                SubmitToolResponse submitToolResponse = new Gson().fromJson(response, listType22);
                                resultGeoname.responseResult(submitToolResponse);
                                break;
                            case "scanTool":
                                Type listType23 = new TypeToken<SubmitScanToolResponse>() {
                                }.getType();
                                SubmitScanToolResponse submitScanToolResponse = new Gson().fromJson(response, listType23);
                                resultGeoname.responseResult(submitScanToolResponse);
                                break;
                            case "scanUnSyncTool":
                                Type listType24 = new TypeToken<SubmitScanToolUnSyncResponse>() {
                                }.getType();
                                SubmitScanToolUnSyncResponse submitScanToolUnSyncResponse = new Gson().fromJson(response, listType24);
                                resultGeoname.responseResult(submitScanToolUnSyncResponse);
                                break;
                            case "removeRescan":
                                Type listType25 = new TypeToken<SubmitPerformInventoryResponse>() {
                                }.getType();
                                SubmitPerformInventoryResponse submitPerformInventoryResponse = new Gson().fromJson(response, listType25);
                                resultGeoname.responseResult(submitPerformInventoryResponse);
                                break;
                            case "addTool":
                                Type listType26 = new TypeToken<SubmitNewToolResponse>() {
                                }.getType();
                                SubmitNewToolResponse submitNewToolResponse = new Gson().fromJson(response, listType26);
                                resultGeoname.responseResult(submitNewToolResponse);
                                break;
                            case "checkToolAssignment":
                                Type listType27 = new TypeToken<CheckToolAssignmentResponse>() {
                                }.getType();
                                CheckToolAssignmentResponse submitCheckToolCategoryResponse = new Gson().fromJson(response, listType27);
                                resultGeoname.responseResult(submitCheckToolCategoryResponse);
                                break;
                            case "jobToolData":
                                Type listType28 = new TypeToken<GetToolListInfo>() {
                                }.getType();
                                GetToolListInfo getToolListInfo1 = new Gson().fromJson(response, listType28);
                                resultGeoname.responseResult(getToolListInfo1);
                                break;
                            case "submitAssignToolJobUser":
                                Type listType29 = new TypeToken<SubmitAssignToolResponse>() {
                                }.getType();
                                SubmitAssignToolResponse submitAssignToolResponse = new Gson().fromJson(response, listType29);
                                resultGeoname.responseResult(submitAssignToolResponse);
                                break;
                            case "getJobListUsingUserORDiv":
                                Type listType30 = new TypeToken<AssignJobInfo>() {
                                }.getType();
                                AssignJobInfo assignJobInfo = new Gson().fromJson(response, listType30);
                                resultGeoname.responseResult(assignJobInfo);
                                break;
                            case "getUserListUsingJobORDiv":
                                Type listType31 = new TypeToken<AssignUserInfo>() {
                                }.getType();
                                AssignUserInfo assignUserInfo = new Gson().fromJson(response, listType31);
                                resultGeoname.responseResult(assignUserInfo);
                                break;
                            case "removeTool":
                                Type listType32 = new TypeToken<RemoveToolResponse>() {
                                }.getType();
                                RemoveToolResponse removeToolResponse = new Gson().fromJson(response, listType32);
                                resultGeoname.responseResult(removeToolResponse);
                                break;
                            case "orderData":
                                Type listType33 = new TypeToken<GetOrderInfo>() {
                                }.getType();
                                GetOrderInfo buyoutOrderItemInfo1 = new Gson().fromJson(response, listType33);
                                resultGeoname.responseResult(buyoutOrderItemInfo1);
                                break;
                            case "newOrderItem":
                                Type listType34 = new TypeToken<GetOrderNewItemListInfo>() {
                                }.getType();
                                GetOrderNewItemListInfo buyoutOrderItemInfo2 = new Gson().fromJson(response, listType34);
                                resultGeoname.responseResult(buyoutOrderItemInfo2);
                                break;
                            case "getUOMList":
                                Type listType35 = new TypeToken<GetOrderUOMListInfo>() {
                                }.getType();
                                GetOrderUOMListInfo uomListInfo = new Gson().fromJson(response, listType35);
                                resultGeoname.responseResult(uomListInfo);
                                break;
                            case "getEmailDistributionList":
                                Type listType36 = new TypeToken<GetOrderEmailListInfo>() {
                                }.getType();
                                GetOrderEmailListInfo getOrderEmailListInfo = new Gson().fromJson(response, listType36);
                                resultGeoname.responseResult(getOrderEmailListInfo);
                                break;
                            case "OrderSubmit":
                                Type listType37 = new TypeToken<GetOrderSubmitInfo>() {
                                }.getType();
                                GetOrderSubmitInfo orderSubmitInfo = new Gson().fromJson(response, listType37);
                                resultGeoname.responseResult(orderSubmitInfo);
                                break;
                            case "getQTYBreakdownList":
                                Type listType38 = new TypeToken<GetOrderBuyoutQtyInfo>() {
                                }.getType();
                                GetOrderBuyoutQtyInfo getOrderBuyoutQtyInfo = new Gson().fromJson(response, listType38);
                                resultGeoname.responseResult(getOrderBuyoutQtyInfo);
                                break;
                            case "updateQTYbreakdown":
                                Type listType39 = new TypeToken<GetOrderBuyoutQtyUpdateInfo>() {
                                }.getType();
                                GetOrderBuyoutQtyUpdateInfo getOrderBuyoutQtyUpdateInfo = new Gson().fromJson(response, listType39);
                                resultGeoname.responseResult(getOrderBuyoutQtyUpdateInfo);
                                break;
                            case "send_quantity_list":
                                Type listType40 = new TypeToken<SendCostCodeQtyInfo>() {
                                }.getType();
                                SendCostCodeQtyInfo sendCostCodeQtyInfo = new Gson().fromJson(response, listType40);
                                resultGeoname.responseResult(sendCostCodeQtyInfo);
                                break;
                            case "getToolListing":
                                Type listType41 = new TypeToken<GetToolManagerListInfo>() {
                                }.getType();
                                GetToolManagerListInfo getToolManagerListInfo = new Gson().fromJson(response, listType41);
                                resultGeoname.responseResult(getToolManagerListInfo);
                                break;
                            case "getToolCategory":
                                Type listType42 = new TypeToken<GetToolCategoryListInfo>() {
                                }.getType();
                                GetToolCategoryListInfo getToolCategoryListInfo = new Gson().fromJson(response, listType42);
                                resultGeoname.responseResult(getToolCategoryListInfo);
                                break;
                            case "assignToolCategory":
                                Type listType43 = new TypeToken<SubmitAssignCatToolResponse>() {
                                }.getType();
                                SubmitAssignCatToolResponse submitAssignCatToolResponse = new Gson().fromJson(response, listType43);
                                resultGeoname.responseResult(submitAssignCatToolResponse);
                                break;

                        }

                        // The dismiss runs both here and in the catch, so the spinner closes even
                        // when parsing or the callback throws. An apiName with no matching case
                        // also ends here, with the spinner closed and no callback made.
                        loading.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // An error never reaches resultGeoname. The caller learns of the failure only
                    // through the dialog shown below.
                    if (volleyError != null) {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request:" + volleyError.getMessage());
                    } else {
                        Log.e("TimeTraker", getCurrentDateINFormat() + ": Error in request: null");
                    }
                    // The spinner is dismissed before the error dialog opens, so the two are never
                    // on screen together.
                    loading.dismiss();
                    displayDialog(context, "We're sorry but an unexpected error occurred while processing your request. Please try again");
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    // Volley only encodes these params into a form body for methods that carry
                    // one, such as POST or PUT; on a GET they are not added to the URL.
                    return params;
                }
            };
            // Caching is off, so every call reaches the server and a stale stored reply is never
            // delivered as a fresh one.
            jsonObjReq.setShouldCache(false);
            // The 5 minute timeout is used for the first attempt. With the default backoff
            // multiplier of 1, each retry adds the current timeout to itself, so a retry waits 10
            // minutes. The number of retries is Volley's default.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // All queued paths use the shared VolleySingleton queue.
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Posts a JSON log entry built from five fixed keys of params. The method is always POST,
     * whatever httpMethod says, and the passed-in context is used instead of the field. The reply
     * is only logged and never reaches resultGeoname.
     */
    public void executeObjectRequest(Context context, String action, String url,
                                     Map<String, String> params, int httpMethod) {

        JSONObject obj = new JSONObject();
        try {
            // A key missing from params gives null, and JSONObject.put with a null value leaves
            // that key out of the body.
            obj.put("user_id", params.get("user_id"));
            obj.put("company_id", params.get("company_id"));
            obj.put("date_time", params.get("date_time"));
            obj.put("action", params.get("action"));
            obj.put("log_text", params.get("log_text"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST,
                url, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("ServiceCall", jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ServiceCall", error.toString());
            }
        });


        // Queued on the app-wide VolleySingleton queue, like every other request.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Sends the same kind of request as execute but with no spinner and no error dialog, so it
     * does not need an Activity context. Only four api names produce a callback.
     */
    public void executeWithoutLoader() {
        try {

            StringRequest jsonObjReq = new StringRequest(httpMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        System.out.println(apiName + " result: " + response);
                        // The apiName is first mapped to a number, and any name not listed stays
                        // at -1, which matches no case and produces no callback.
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
                        switch (actionResult) {

                            // Ping and csv sync share the UserConnect parsing; the apiName set on
                            // the result tells them apart.
                            case 0:
                            case 1:
                                Type listType7 = new TypeToken<UserConnect>() {
                                }.getType();
                                Gson gson4 = new Gson();
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                if (apiName.equals("userConnect")) {
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": User pinged successfully");
                                    // Preferences are read here only to log the configured ping
                                    // interval.
                                    AppPreferences appPreferences = new AppPreferences(context);
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": " + appPreferences.getPingMinute() + " Min Ping call");

                                } else {
                                    Log.e("TimeTraker", getCurrentDateINFormat() + ": Send Status:Sent");
                                }
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": Response from Server:" + response);
                                Log.e("TimeTraker", getCurrentDateINFormat() + ": ======================");
                                context.sendBroadcast(new Intent("update"));
                                UserConnect sendUserConnect = gson4.fromJson(response, listType7);
                                sendUserConnect.setAction(apiName);
                                resultGeoname.responseResult(sendUserConnect);
                                break;
                            case 2:
                                Type listType24 = new TypeToken<SubmitScanToolUnSyncResponse>() {
                                }.getType();
                                SubmitScanToolUnSyncResponse submitScanToolUnSyncResponse = new Gson().fromJson(response, listType24);
                                resultGeoname.responseResult(submitScanToolUnSyncResponse);
                                break;
                            case 3:
                                Type listType51 = new TypeToken<GetTimesheetDataInfo>() {
                                }.getType();
                                GetTimesheetDataInfo getTimesheetDataInfo = new Gson().fromJson(response, listType51);
                                resultGeoname.responseResult(getTimesheetDataInfo);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error is logged only when a message exists, so an error without a
                    // message leaves no trace.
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
            jsonObjReq.setShouldCache(false);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Uploads the files from fileuris as multipart parts. It needs the constructor that takes
     * Uris, and listFileNames must give a name at the same index as each Uri.
     */
    public void executeMultiPart() {
        try {

            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setMessage("Please wait...");
            loading.setCanceledOnTouchOutside(false);
            loading.show();
            final Map<String, VolleyMultipartRequest.DataPart> fileparams = new HashMap<>();

            if (fileuris.size() > 0) {
                for (int i = 0; i < fileuris.size(); i++) {
                    try {

                        InputStream iStream = this.context.getContentResolver().openInputStream(fileuris.get(i));
                        byte[] inputData = getBytes(iStream);
                        // Keys are "filedata[0]", "filedata[1]" and so on by list index, so a
                        // skipped file leaves a gap: if the second of three fails, the parts are
                        // filedata[0] and filedata[2].
                        fileparams.put("filedata[" + i + "]", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "filedata"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            VolleyMultipartRequest jsonObjReq = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        // Only buyoutReleaseSubmit and OrderSubmit are parsed on this path; any
                        // other apiName gets no callback.
                        switch (apiName) {
                            case "buyoutReleaseSubmit":
                                Type listType18 = new TypeToken<SendBuyoutReleaseInfo>() {
                                }.getType();
                                Gson gson15 = new Gson();
                                // The body comes back as raw bytes and is turned into text with
                                // the platform default charset, which is UTF-8 on Android.
                                SendBuyoutReleaseInfo sendBuyoutReleaseInfo = gson15.fromJson(new String(response.data), listType18);
                                resultGeoname.responseResult(sendBuyoutReleaseInfo);
                                break;
                            case "OrderSubmit":
                                resultGeoname.responseResult(new Gson().fromJson(new String(response.data), GetOrderSubmitInfo.class));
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
            jsonObjReq.setShouldCache(false);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Uploads tool images from filePaths. It needs the constructor that takes path strings, with
     * listFileNames matching filePaths by index.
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
                        // Each part is sent as image/jpeg with the field name "toolPic[i]",
                        // whatever the real file type is.
                        fileparams.put("toolPic[" + i + "]", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "toolPic[" + i + "]", "image/jpeg"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            VolleyMultipartRequest jsonObjReq = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        // Only submitToolData is parsed on this path; any other apiName gets no
                        // callback.
                        switch (apiName) {

                            case "submitToolData":
                                Type listType22 = new TypeToken<SubmitToolResponse>() {
                                }.getType();
                                SubmitToolResponse submitToolResponse = new Gson().fromJson(new String(response.data), listType22);
                                resultGeoname.responseResult(submitToolResponse);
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
            jsonObjReq.setShouldCache(false);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
            System.out.println("SOP JsonTester Ending.");


        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Uploads an employee picture from filePaths, opening each path the same way as
     * executeToolImages.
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
                        // Every file goes in under the one key "employeePic", so a later file
                        // replaces an earlier one and only the last readable file is sent.
                        fileparams.put("employeePic", new VolleyMultipartRequest.DataPart(listFileNames.get(i), inputData, "employeePic", "image/jpeg"));


                    } catch (Exception e) {
                        // Unreadable files are skipped
                    }
                }
            }
            VolleyMultipartRequest jsonObjReq = new VolleyMultipartRequest(httpMethod, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {

                    try {

                        // Only editEmployeePic is parsed on this path; any other apiName gets no
                        // callback.
                        switch (apiName) {

                            case "editEmployeePic":
                                Type listType22 = new TypeToken<EmployeeImageResponse>() {
                                }.getType();
                                EmployeeImageResponse submitToolResponse = new Gson().fromJson(new String(response.data), listType22);
                                resultGeoname.responseResult(submitToolResponse);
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
            jsonObjReq.setShouldCache(false);
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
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
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return byteBuffer.toByteArray();
    }


}
