/*
 * Shows the recipient list for the selected job's email distribution, lets the user tick
 * recipients, type a message and attach files, then submits the order as a multipart request.
 * onCreate reads the selected job from AppPreferences and the order map, buyout flag and order
 * number from intent extras, builds the views in initObjects and then requests the list through
 * getEmailList. Server replies come back through responseResult: a list reply is handed to the
 * adapter, and a successful submit closes this screen and OrderCommodityDetailActivity.
 * listFileNames and listFileUri are parallel lists, and each add or remove in this class touches
 * both at the same index. The static reference lets outside code reach the live instance.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.FilesAdapter;
import com.weltevo.timeclock.adapters.OrderEmailAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetOrderEmailListData;
import com.weltevo.timeclock.model.GetOrderEmailListInfo;
import com.weltevo.timeclock.model.GetOrderSubmitInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OrderEmailActivity extends AppCompatActivity implements Constants,
        ResponseResult {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult acts only when
     * this code comes back.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Request code for the file chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive and
     * callers of getInstance must check for null.
     */
    private static OrderEmailActivity reference;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewFiles;
    private AppPreferences appPreferences;
    private OrderEmailAdapter adapter;
    private FilesAdapter adapterFiles;
    private JobData jobData;
    private TextView jobNumberTextView;
    private TextView areaTextView;
    private TextView descTextView;
    /**
     * Sent unchanged as the is_buyout field in sendReport; stays "1" when the isBuyout extra is
     * absent.
     */
    private String is_buyout = "1";
    /**
     * Order map parsed from the selectedBuyoutOrder extra and null unless that extra is given;
     * sendReport adds send_to and msg_body to it before serialising it.
     */
    private Map<String, Object> selectedOrderData;
    /**
     * Shown in orderNoTextView; empty when no orderNo extra is passed.
     */
    private String order_no = "";
    private TextView orderNoTextView;
    private TextView tvNewEmail;
    /**
     * Display names of the attachments; the entry at index i names the URI at index i of
     * listFileUri, and sendReport passes both lists together.
     */
    private ArrayList<String> listFileNames = new ArrayList<>();
    private ArrayList<Uri> listFileUri = new ArrayList<>();
    /**
     * Recipient rows backing the list adapter; created in initObjects, so it is null until that
     * method has run.
     */
    private ArrayList<GetOrderEmailListData> listEmailData;
    private FrameLayout relQtyFl;
    private TextView tvCancelP;
    private TextView tvSaveP;
    private TextView tvAttach;
    private TextView tvCancel;
    private TextView tvNext;
    private EditText etEmailMessage;
    /**
     * Page counter: initialEmailList resets it to 1 and loadMoreEmailList increments it before
     * asking again.
     */
    private int pageno = 1;
    private int totalpage = 1;
    /**
     * True while a list request is being set up or awaited; responseResult clears it for every
     * response type, and getEmailList clears it if building the request throws.
     */
    private boolean isLoading = false;
    private CheckBox cbNo;

    /**
     * Returns the running screen, or null once onDestroy has run.
     */
    public static OrderEmailActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_email);

        // Published before the views and first request exist, so getInstance already returns this
        // screen while the list request is pending.
        reference = this;

        Bundle bundle = getIntent().getExtras();

        appPreferences = new AppPreferences(this);
        // jobData stays null when the stored job is null or empty, and initObjects then shows
        // job_not_found in the header.
        if (appPreferences.getSelectedJob() != null &&
                !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        if (bundle != null && bundle.containsKey("selectedBuyoutOrder")) {
            // The extra is a JSON object string read into a generic map; Gson turns JSON numbers
            // in such a map into Double, so a value like {"qty":5} goes back out as 5.0 when
            // sendReport serialises the map.
            selectedOrderData =
                    new Gson().fromJson(bundle.getString("selectedBuyoutOrder"), new TypeToken<Map<String, Object>>() {}.getType());
        }

        if (bundle != null && bundle.containsKey("isBuyout")) {
            is_buyout = bundle.getString("isBuyout");
        }

        if (bundle != null && bundle.containsKey("orderNo")) {
            order_no = bundle.getString("orderNo");
        }

        // initObjects must come first: it creates the adapter and listEmailData that the list
        // response and the Next button use.
        initObjects();
        // jobData must be set here; if it is null, jobData.getJobId() throws inside getEmailList's
        // try block and the generic error dialog is shown instead of a list.
        getEmailList();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the static handle so getInstance stops handing out a destroyed screen.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Binds every view, attaches click handlers and creates both list/adapter pairs; must run
     * before any request, since responseResult and sendReport rely on the adapter and lists it
     * builds.
     */
    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if (jobData != null) {
            // The name and number are parsed as HTML, so markup such as "&amp;" in a job name
            // shows as "&".
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - "
                    + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        orderNoTextView = findViewById(R.id.orderNoTextView);
        descTextView = findViewById(R.id.descTextView);
        areaTextView = findViewById(R.id.areaTextView);
        orderNoTextView.setText(order_no);

        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the title as plain text while phones parse it as HTML, so markup in
        // title_select_email is rendered only on phones.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_select_email));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_select_email)));
        }

        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the background of the screen dismisses the soft keyboard.
        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Attachment prompt panel: it is shown after the permission check, its Save action opens
        // the file chooser, and tapping the panel area or Cancel hides it again.
        relQtyFl = findViewById(R.id.flRelQty);
        relQtyFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                relQtyFl.setVisibility(View.GONE);
            }
        });

        etEmailMessage = findViewById(R.id.etEmailMessage);
        tvAttach = findViewById(R.id.tvAttach);
        tvAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();

                // The panel opens straight away when at least one of the two storage permissions
                // is granted; only when both are missing does the code go to the rationale or
                // request branch.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // When a rationale is due for both permissions the panel is shown directly;
                    // otherwise the system prompt is raised and its answer lands in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(OrderEmailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && ActivityCompat.shouldShowRequestPermissionRationale(OrderEmailActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        relQtyFl.setVisibility(View.VISIBLE);
                    } else {
                        ActivityCompat
                                .requestPermissions(OrderEmailActivity.this, new String[]
                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_PERMISSIONS);
                    }
                } else {
                    Log.e("Else", "Else");
                    relQtyFl.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens AddEmailActivity with startActivity, so no result is delivered back to
        // onActivityResult.
        tvNewEmail = findViewById(R.id.tvNewEmail);
        tvNewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Intent intent = new Intent(OrderEmailActivity.this, AddEmailActivity.class);
                startActivity(intent);
            }
        });


        tvCancelP = findViewById(R.id.tvCancelP);
        tvSaveP = findViewById(R.id.tvSaveP);
        tvCancelP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relQtyFl.setVisibility(View.GONE);
            }
        });
        tvSaveP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the multi-select chooser; picked files come back to onActivityResult
                // under PICK_FILE_REQUEST.
                showFileChooser();
            }
        });

        tvCancel = findViewById(R.id.tvCancel);
        tvNext = findViewById(R.id.tvNext);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptClose();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Next needs at least one ticked recipient; with none a dialog asks for one,
                // otherwise a non-cancellable confirmation runs sendReport only when Yes is
                // pressed.
                if (containsSelected(listEmailData, true)) {


                    new AlertDialog.Builder(OrderEmailActivity.this)
                            .setTitle("Alert")
                            .setMessage("Do you want to send this order now?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                            sendReport();
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();


                } else {
                    CommonFunctions.displayDialog(OrderEmailActivity.this,
                            "Please select at least one email address.");
                }


            }
        });

        cbNo = findViewById(R.id.cbNo);
        // Sets every row's flag to the checkbox state, so it both ticks and unticks all rows; with
        // an empty list nothing changes and no refresh is posted.
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

                if (listEmailData.size() > 0) {
                    for (final GetOrderEmailListData item : listEmailData) {
                        item.setSelected(selected);
                    }

                    // The refresh is posted so it runs on a later pass of the main thread rather
                    // than inside the checkbox callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }


            }
        });


        // listEmailData is created here, before the adapter that wraps it, and only user actions
        // on cbNo read it, which can happen only after this method returns.
        recyclerView = findViewById(R.id.recyclerView);
        listEmailData = new ArrayList<>();


        // The adapter is built on listEmailData, and sendReport reads selections from that same
        // list.
        adapter = new OrderEmailAdapter(listEmailData,
                new OrderEmailAdapter.OnBuyoutItemClickListener() {
                    @Override
                    public void onBuyoutItemClick(int position,
                                                  GetOrderEmailListData orderData) {
                    }

                    @Override
                    public void onCheckBoxChanged(final int position,
                                                  final GetOrderEmailListData data,
                                                  boolean isSelected) {
                        // The row's flag changes at once, while writing it back to the list and
                        // refreshing the adapter wait for the posted runnable.
                        data.setSelected(isSelected);
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // position indexes listEmailData and must match the adapter's row
                                // order.
                                listEmailData.set(position, data);
                                adapter.updateData(position, data);
                            }
                        });
                    }
                });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        recyclerViewFiles = findViewById(R.id.recyclerViewFiles);
        listFileNames = new ArrayList<>();
        // listFileNames is replaced by a new empty list just before this adapter is built on it,
        // so the adapter and the field share that list from here on.
        adapterFiles = new FilesAdapter(listFileNames,
                new FilesAdapter.OnBuyoutItemClickListener() {
                    @Override
                    public void onBuyoutItemClick(int position, String data) {
                        // Removes the same index from both lists to keep them aligned; removing
                        // position 1 of three files leaves two names, two URIs and the label
                        // "Attach - 2".
                        listFileNames.remove(position);
                        listFileUri.remove(position);
                        tvAttach.setText("Attach - " + listFileNames.size());
                        recyclerViewFiles.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterFiles.notifyDataSetChanged();
                            }
                        });
                    }
                });
        recyclerViewFiles.setHasFixedSize(true);
        recyclerViewFiles.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewFiles.setAdapter(adapterFiles);
    }

    /**
     * Returns true if any non-null item's selected flag equals isSelected. An empty or all-null
     * collection returns false.
     */
    public boolean containsSelected(Collection<GetOrderEmailListData> c, boolean isSelected) {
        for (GetOrderEmailListData o : c) {
            if (o != null && o.isSelected() == isSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for content of any MIME type with multiple selection allowed, wrapped in a chooser
     * titled "Select Files".
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Files"),
                PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes fall through with no change to the attachment
        // lists.
        if (requestCode == PICK_FILE_REQUEST) {
            if (resultCode == RESULT_OK) {

                // A multiple pick arrives as ClipData with one item per file, a single pick as
                // getData; both branches apply the same naming and duplicate rules.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();

                    for (int i = 0; i < count; i++) {

                        Uri fileUri = data.getClipData().getItemAt(i).getUri();
                        String filePath = fileUri.toString();

                        File my_file = new File(filePath);
                        // content URIs take their name from the DISPLAY_NAME column of the first
                        // row the provider returns; file URIs use the last path segment; URIs with
                        // any other scheme are skipped without a message.
                        if (filePath.startsWith("content://")) {
                            Cursor cursor = null;

                            try {
                                cursor = getContentResolver().query(fileUri, null,
                                        null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    String displayName =
                                            cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    // Duplicates are detected by URI, so picking the same file
                                    // twice adds it once, while two different URIs with the same
                                    // display name are both kept.
                                    if (!listFileUri.contains(fileUri)) {
                                        listFileNames.add(displayName);
                                        listFileUri.add(fileUri);
                                        tvAttach.setText("Attach - " + listFileNames.size());
                                        adapterFiles.notifyDataSetChanged();
                                    }
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                        } else if (filePath.startsWith("file://")) {
                            String name = my_file.getName();
                            if (!listFileUri.contains(fileUri)) {
                                listFileNames.add(name);
                                listFileUri.add(fileUri);
                                tvAttach.setText("Attach - " + listFileNames.size());
                                adapterFiles.notifyDataSetChanged();
                            }
                        }

                    }

                } else {
                    // Single-pick path; it repeats the naming and duplicate checks of the ClipData
                    // loop for the one URI.
                    Uri fileUri = data.getData();
                    String filePath = fileUri.toString();
                    File my_file = new File(filePath);
                    if (filePath.startsWith("content://")) {
                        Cursor cursor = null;

                        try {
                            cursor = getContentResolver().query(fileUri, null,
                                    null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                String displayName =
                                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                                Log.d("nameeeee>>>>  ", displayName);
                                // Same URI check as the multi-pick path, so choosing an already
                                // attached file again leaves the count unchanged.
                                if (!listFileUri.contains(fileUri)) {
                                    listFileNames.add(displayName);
                                    listFileUri.add(fileUri);
                                    tvAttach.setText("Attach - " + listFileNames.size());
                                    adapterFiles.notifyDataSetChanged();
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                    } else if (filePath.startsWith("file://")) {
                        String name = my_file.getName();
                        if (!listFileUri.contains(fileUri)) {
                            listFileNames.add(name);
                            listFileUri.add(fileUri);
                            tvAttach.setText("Attach - " + listFileNames.size());
                            adapterFiles.notifyDataSetChanged();
                        }
                    }
                }


                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {

            // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE because
            // that permission is listed first in the request; a grant opens the panel, anything
            // else shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                relQtyFl.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the attachment panel first when it is open; otherwise it asks before
        // leaving.
        if (relQtyFl.getVisibility() != View.VISIBLE) {
            attemptClose();
        } else {
            relQtyFl.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms leaving through a non-cancellable dialog, so the user must press Yes or No; No
     * keeps the screen and its picked files as they are.
     */
    public void attemptClose() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("This data will be lost. Are you sure?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Also closes the commodity detail screen if it is still
                                // alive, so confirming does not return the user to it.
                                if (OrderCommodityDetailActivity.getInstance() != null) {
                                    OrderCommodityDetailActivity.getInstance().finish();
                                }
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }



    //--------------------------------------------------------------------------------------------
    // Hides Android Keyboard while user is typing data
    //--------------------------------------------------------------------------------------------
    public void hideKeyboard() {
        // Failures while hiding the keyboard are swallowed, and with no focused view nothing
        // happens.
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(
                                INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void responseResult(Object response) {
        // Dispatches on the runtime type of the reply; a reply of any other type only clears
        // isLoading at the end.
        if (response instanceof GetOrderEmailListInfo) {
            GetOrderEmailListInfo emailListInfo = (GetOrderEmailListInfo) response;

            Log.d("Email List Response", new Gson().toJson(emailListInfo));

            // Status 1 appends the returned rows through addNewData; a null or empty list leaves
            // the adapter as it is, and any other status is dropped without a message.
            if (emailListInfo.getStatus() == 1) {
                ArrayList<GetOrderEmailListData> listData =
                        emailListInfo.getData().getEmailList();
                if (listData != null && listData.size() > 0) {
                    adapter.addNewData(listData);
                }


            }
        } else if (response instanceof GetOrderSubmitInfo) {
            GetOrderSubmitInfo orderSubmitInfo = (GetOrderSubmitInfo) response;

            Log.d("ORDER SUBMIT Response", new Gson().toJson(orderSubmitInfo));

            if (orderSubmitInfo.getStatus() == 1) {


                // Message 1 closes everything after the success dialog has shown for 3000 ms: it
                // dismisses the dialog, finishes the commodity detail screen if alive and then
                // this one.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == 1) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            if (OrderCommodityDetailActivity.getInstance() != null) {
                                OrderCommodityDetailActivity.getInstance().finish();
                            }

                            finish();
                        }
                    }
                };

                // The dialog field is assigned right after scheduling, well before the 3000 ms
                // delay runs out, so the handler finds it set.
                handler.sendEmptyMessageDelayed(1, 3000);

                dialog = new AlertDialog.Builder(this)
                        .setTitle("Success")
                        .setMessage("Order sent successfully!")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Pending auto-close messages are cancelled first so the
                                        // screens are not finished a second time once OK has been
                                        // pressed.
                                        handler.removeCallbacksAndMessages(null);

                                        if (OrderCommodityDetailActivity.getInstance() != null) {
                                            OrderCommodityDetailActivity.getInstance().finish();
                                        }

                                        finish();
                                    }
                                })
                        .show();
            } else {
                        // On failure the server's own message is shown and the screen stays open
                        // for another try.
                        CommonFunctions.displayDialog(this, orderSubmitInfo.getMessage());
            }
        }
        isLoading = false;
    }

    /**
     * Holds the success dialog so the delayed handler can dismiss it before finishing.
     */
    AlertDialog dialog = null;

    //--------------------------------------------------------------------------------------------
    // Method to initiate Buyout Record list
    //--------------------------------------------------------------------------------------------
    private void initialEmailList() {
        // Resets paging and empties the adapter so the next request starts from page 1.
        pageno = 1;
        isLoading = false;
        adapter.clearAllData();
    }

    //--------------------------------------------------------------------------------------------
    // Http request to get the email distribution list of the selected job
    //--------------------------------------------------------------------------------------------
    public void getEmailList() {
        // Posts action, jobId and token as form fields, with this screen passed to the caller as
        // its ResponseResult; any exception while building or starting the request clears
        // isLoading and shows the generic error dialog.
        try {
            isLoading = true;

            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "getEmailDistributionList");
            map.put("jobId", jobData.getJobId());
            map.put("token", CommonFunctions.getSessionToken(this));

            // The session token is kept out of the log
            Map<String, String> logMap = new HashMap<String, String>(map);
            logMap.remove("token");
            Log.d("Email List Request", logMap.toString());

            VolleyJSONCaller emailListCaller =
                    new VolleyJSONCaller(this, "getEmailDistributionList",
                            "https://api.orders.example/api/mobile-api", map, Request.Method.POST);
            emailListCaller.execute();
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
            CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
        }
    }

    //--------------------------------------------------------------------------------------------
    // Method to load the next page of the list
    //--------------------------------------------------------------------------------------------
    private void loadMoreEmailList() {
        // Advances the page counter, then reissues the same list request.
        pageno++;

        getEmailList();
    }

    /**
     * Appends one recipient row to the adapter; null is ignored and any exception from the adapter
     * is printed and swallowed.
     */
    public void addEmailNotification(GetOrderEmailListData data) {

        if (data != null) {
            try {
                adapter.addNewSingleData(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendReport() {

        // Without a connection only a dialog is shown and nothing is sent or changed.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this,
                    "Internet connection is not available or request timed out.");
        } else {

            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "OrderSubmit");

            map.put("userId", appPreferences.getUserId());
            map.put("company_id", appPreferences.getCompanyId());
            map.put("is_buyout", is_buyout);
            map.put("token", CommonFunctions.getSessionToken(this));


            ArrayList<Map<String, Object>> listMap = new ArrayList<>();

            // Each ticked row becomes a map of id, name and email; with three rows of which two
            // are ticked, send_to holds two maps in list order.
            for (GetOrderEmailListData data : listEmailData) {
                if (data.isSelected()) {
                    Map<String, Object> selectedEmailMap = new HashMap<String, Object>();
                    selectedEmailMap.put("id", data.getId());
                    selectedEmailMap.put("name", data.getName());
                    selectedEmailMap.put("email", data.getEmail());
                    listMap.add(selectedEmailMap);
                }
            }

            // Writes into selectedOrderData itself, so a second send overwrites the same two keys
            // instead of adding new ones.
            selectedOrderData.put("send_to", listMap);
            selectedOrderData.put("msg_body", etEmailMessage.getText().toString().trim());

            // The whole order, recipients and message included, travels as one JSON string in the
            // orderData form field.
            map.put("orderData", new Gson().toJson(selectedOrderData));

            // The session token is kept out of the log
            Map<String, String> logMap = new HashMap<String, String>(map);
            logMap.remove("token");
            Log.d("Order Send Request", logMap.toString());

            // The parallel URI and name lists go with the form fields in one multipart request,
            // and the reply comes back through responseResult as the submit result.
            VolleyJSONCaller orderSubmitCaller =
                    new VolleyJSONCaller(this, "OrderSubmit",
                            "https://api.orders.example/api/mobile-api", map, listFileUri, listFileNames, Request.Method.POST);
            orderSubmitCaller.executeMultiPart();
        }
    }

}
