/*
 * Holds the app's shared constants: server endpoint URLs, the action names used to tell server
 * operations apart, user-facing message texts, string keys, and a few numbers. Classes get these
 * names by implementing this interface, so CustomApplication and the SQLite helpers below use TAG,
 * UPDATE_LOG and the action names without qualification. Every field of an interface is implicitly
 * public, static and final, so each value here is a compile-time constant.
 */
package com.weltevo.timeclock.util;

/**
 * An implementing class sees every name declared here as its own, so a field added here can clash
 * with, or be hidden by, a member of the same name in an implementing class.
 */
public interface Constants {

    /**
     * Used as the log tag, for example in CustomApplication.responseResult.
     */
    String TAG = "TimeTraker";
    String SEND_LOG = "user_time_clock_log";
    /**
     * Action string of the broadcast that CustomApplication sends after a CSV sync response with
     * status 1; any receiver registered for this exact string gets that broadcast.
     */
    String UPDATE_LOG = "update";
    /**
     * Full endpoint URLs; DOMAIN below repeats their host name without the scheme or path.
     */
    String URL = "https://www.worktime-portal.example/sr_timetracker.php";
    String URL_TOOL_TRACKER = "https://www.worktime-portal.example/sr_toolTracker.php";
    String DOMAIN = "www.worktime-portal.example";
    String IMPORT_CSV_URL = "https://www.worktime-portal.example/sr_importcsv.php";

    String URL_BASE_MATERIAL = "https://materialapi.worktime-portal.example/api/mobile-api";

    /**
     * CustomApplication compares a response's getAction() with USER_CONNECT_ACTION and
     * SEND_CSV_ACTION to choose its handling, so those values must equal the action text that
     * comes back in the response.
     */
    String CHECK_VERSION_ACTION = "check_version";
    String LOGIN_ACTION = "login";
    String GET_USER_USING_JOB_ACTION = "getUserListUsingJobORDiv";
    String GET_JOB_USING_USER_ACTION = "getJobListUsingUserORDiv";
    String SEND_CSV_ACTION = "sendcsv";
    String UPDATE_PROJECT_SELECTOR_ACTION = "updateprojectselector";
    String FORGOT_PASSWORD_ACTION = "forgotpassword";
    String BUYOUT_ORDER_LIST_ACTION = "buyoutOrderList";
    String BUYOUT_ORDER_QTY_LIST_ACTION = "getQTYBreakdownList";
    String BUYOUT_ORDER_QTY_UPDATE_ACTION = "updateQTYbreakdown";
    String BUYOUT_ORDER_DETAIL_LIST_ACTION = "OrderItemList";
    String JOB_LIST_ACTION = "jobList";
    String ORDER_LIST_ACTION = "orderData";
    String ORDER_NEW_ITEM_LIST_ACTION = "newOrderItem";
    String ORDER_SUBMIT_ACTION = "OrderSubmit";
    String SEND_BUYOUT_ACTION = "buyoutReleaseSubmit";
    String GET_TOOL_MANAGER_LIST_ACTION = "getToolListing";
    String JOB_TOOL_LIST_ACTION = "jobToolData";
    String TOOL_LIST_ACTION = "toolData";
    String SUBMIT_TOOL_ACTION = "submitToolData";
    String FLOOR_BUDGET_LIST_ACTION = "getFloorBudget";
    String FLOOR_AREA_LIST_ACTION = "getFloorArea";
    String SUB_SYSTEM_LIST_ACTION = "getSubSystem";
    String check_gate_Keeper = "check_gate_Keeper";
    String GET_TIMESHEET_DATA_ACTION = "getTimeSheetData";
    String SEND_EPCETC_ACTION = "sendEPCETC";
    String GET_EPCETC_ACTION = "getEPCETC";
    String USER_CONNECT_ACTION = "userConnect";
    String UOM_LIST_ACTION = "getUOMList";
    String USER_DISCONNECT_ACTION = "userDisConnect";
    String USER_DISCONNECT_LOGOUT_ACTION = "userDisConnectLogout";
    String GET_AVAILABLE_BT_ACTION = "getAvailableBT";
    String SCAN_TOOL_ACTION = "scanTool";
    String GET_TOOL_CATEGORY_LIST_ACTION = "getToolCategory";
    String SUBMIT_ASSIGN_TOOL_JOB_USER_ACTION = "submitAssignToolJobUser";
    String SUBMIT_COSTCODE_QTY_ACTION = "send_quantity_list";
    String EDIT_EMPLOYEE_PICTURE_ACTION = "editEmployeePic";
    String ADD_SUB_SYSTEM_ACTION = "addSubSystem";
    String ADD_AREA_ACTION = "addArea";
    String DELETE_TOOL_IMAGE_ACTION = "deleteAssignToolImage";
    String SUBMIT_ASSIGN_CAT_TO_TOOL_ACTION = "assignToolCategory";
    String CHECK_TOOL_ASSIGNMENT_ACTION = "checkToolAssignment";
    String ADD_TOOL_ACTION = "addTool";
    String REMOVE_TOOL_ACTION = "removeTool";
    String SCAN_UNSYNC_TOOL_ACTION = "scanUnSyncTool";
    String BUDGET_LIST_ACTION = "budgetlist";
    String EMAIL_DISTRIBUTION_LIST_ACTION = "getEmailDistributionList";
    /**
     * Name and value differ here: the string this constant carries is removeRescan.
     */
    String PERFORM_INVENTORY_ACTION = "removeRescan";
    String ADD_NOTE_ACTION = "addNote";

    /**
     * OUT and IN are upper-case values, so any code comparing against them with equals is
     * case-sensitive.
     */
    String OUT = "OUT";
    String IN = "IN";
    /**
     * %1$s is a positional format argument, so String.format(BENEFIT_HOURS_CONFIRMATION, "8")
     * gives "Are you sure you want to add 8 benefit hours?".
     */
    String BENEFIT_HOURS_CONFIRMATION = "Are you sure you want to add %1$s benefit hours?";
    String BENEFIT_HOURS_INVALID_WARNING = "Please enter value in between 1 to 999";
    String CHECK_INTERNET_CONNECTION = "Internet connection is not available or request timed out.";
    String RESPONSE_ISSUE_MESSAGE = "We're sorry but an unexpected error occurred while processing your request. Please try again";
    int DELETE_OUTDATED_RECORDS_DAYS = 2;
    String JOB_SELECTION_CONFIRMATION = "Is this Correct?";
    String IN_ENTRY_SELECTION_CONFIRMATION = "Do you want to TIME IN into this job?";
    String BENEFIT_HRS_OFFLINE_MESSAGE = "This device is temporarily offline. Available BT may not be up to date";
    String ALERT_NO_DELETE_ITEM = "Unable to delete, at least one item needed";
    String ALERT_ATLEAST_ONE_ITEM = "Please add at least one item.";
    String ALERT_ATLEAST_ONE_QTY = "Please add at least one quantity.";
    String ALERT_NO_PART_ITEMS_FOUND = "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.";
    /**
     * INSERT_FIELD and VALID_FIELD end in a space so a field name can be appended directly;
     * INSERT_FIELD + PASSWORD reads "Please enter the password", and VALID_FIELD + EMAIL_ADDRESS
     * reads "Please enter a valid email address".
     */
    String INSERT_FIELD = "Please enter the ";
    String VALID_FIELD = "Please enter a valid ";
    /**
     * The explicit modifiers add nothing inside an interface; SEND behaves exactly like the fields
     * around it.
     */
    public static final String SEND = "SEND";
    String CANCEL = "CANCEL";
    String RESET_JOB_CONFIRMATION = "Do you want to reset job number?";
    String END_OF_DAY = "End of day";
    String LOGOUT_USER_CONFIRMATION = "Do you really want to logout?";

    String LUNCH = "Lunch";
    String EMAIL_ADDRESS = "email address";
    String PASSWORD = "password";

    /**
     * Plain string keys, each equal to a camel-case form of its name; a value must stay distinct
     * from the other keys it is used alongside, or two entries would share one key.
     */
    String SELECTED_TOOL = "selectedTool";
    String SELECTED_JOB = "selectedJob";
    String ORDER_NO = "orderNo";
    String ORDER_PO_NO = "orderPoNo";
    String IS_ORDER_TEMP = "isOrderTemp";
    String ORDER_ID = "orderId";
    String IS_BUYOUT = "isBuyout";
    String SELECTED_BUYOUT_ORDER = "selectedBuyoutOrder";
    String INVALID_QRCODE = "QR code is not valid";
    String SELECTED_BUYOUT_ITEM_INFO = "selectedBuyoutOrderItemInfo";
    String SELECTED_BUYOUT_ORDER_UPDATED = "selectedBuyoutOrderUpdated";
    String SELECTED_ASSIGN_TOOLS = "selectedAssignTools";
    /**
     * The escaped quotes put literal double quotes around Assign Tool List in the displayed
     * message.
     */
    String OFFLINE_ASSIGN_NO_INTERNET = "You are not connected to the internet at this time. Your \"Assign Tool List\" has been saved. You can assign the list once internet has been re-established.";
    String EMP_NOT_FOUND = "Employee not available.";
    String NO_DATA_FOUND = "No data found";
    String SUCCESS_MSG = "Success";
    String TOTAL_TEMP_ORDER = "totalTempOrder";
    int QR_INACTIVE_COUNT = 3000;
    String MORE_HOURS_REQUESTED = "You have requested more hours than you have available. Please click the Start Over button.";

    String UPDATE_APPLICATION_WARNING = "Your application is not currently up to date please update the application.";

    // Encryption
    String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    String ENCRYPTION_IV = "YOUR_ENCRYPTION_IV";
    String ENCRYPTION_TEXT = "YOUR_ENCRYPTION_TEXT";

    // Web page URLs
    String DASHBOARD_URL = "https://www.worktime-portal.example/company/dashboard.php";
    String SUPPORT_URL = "https://www.worktime-portal.example/support.php";

}
