/*
 * Collects recipients, a message body and file attachments for a buyout release order, then
 * submits them as one multipart POST. onCreate reads the selected job from preferences and three
 * JSON extras: the order, its item info with the email and default-email lists, and an updated
 * order map. initObjects then wires the views and both adapters, and getEmailList fills and
 * pre-selects recipients. Attachment names and URIs live in two parallel lists, filled through a
 * permission check, a confirmation overlay and the system picker. sendReport adds the selected
 * recipients and the message to the order map, and responseResult closes this screen and the
 * detail screen when the send succeeds.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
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
import com.weltevo.timeclock.adapters.BuyoutReleaseOrderEmailAdapter;
import com.weltevo.timeclock.adapters.FilesAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetBuyoutOrderData;
import com.weltevo.timeclock.model.GetBuyoutOrderDefaultEmailsData;
import com.weltevo.timeclock.model.GetBuyoutOrderEmailsListData;
import com.weltevo.timeclock.model.GetBuyoutOrderItemInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SendBuyoutReleaseInfo;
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
import java.util.List;
import java.util.Map;

/**
 * Implements ResponseResult, whose responseResult method handles the reply to the release submit
 * request.
 */
public class BuyoutReleaseOrderEmailActivity extends AppCompatActivity implements Constants, ResponseResult {
    private AppPreferences appPreferences;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns the most recently created
     * live instance or null.
     */
    private static BuyoutReleaseOrderEmailActivity reference;

    private JobData jobData;
    private TextView jobNumberTextView;
    private TextView orderNoTextView;
    private TextView descTextView;
    private TextView areaTextView;

    private GetBuyoutOrderData selectedOrderData;
    private GetBuyoutOrderItemInfo selectedOrderitemInfo;
    /**
     * Parsed from the "selectedBuyoutOrderUpdated" extra. sendReport writes send_to and msg_body
     * into it and serializes the whole map, so the extra must be present before sending.
     */
    private Map<String, Object> updateOrderData;

    private RecyclerView recyclerView;
    private BuyoutReleaseOrderEmailAdapter adapter;
    /**
     * Recipient rows given to the adapter at construction. The Next check, the select-all box and
     * sendReport all read or change row selection through this list.
     */
    private ArrayList<GetBuyoutOrderEmailsListData> listEmailData;

    private RecyclerView recyclerViewFiles;
    private FilesAdapter adapterFiles;

    private static final int PICK_FILE_REQUEST = 1;
    private TextView tvAttach, tvNewEmail, tvCancelP, tvSaveP;
    private FrameLayout relQtyFl;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Parallel to listFileUri: index i of each list describes the same attachment. Every add and
     * remove below touches both lists at the same index.
     */
    private ArrayList<String> listFileNames = new ArrayList<>();
    private ArrayList<Uri> listFileUri = new ArrayList<>();
    private EditText etEmailMessage;

    private CheckBox cbNo;
    private TextView tvCancel;
    private TextView tvNext;

    private int pageno = 1, totalpage = 1;
    private boolean isLoading = false;

    /**
     * Holds the success dialog so the delayed auto-close handler in responseResult can dismiss it
     * before finishing.
     */
    AlertDialog dialog = null;

    public static BuyoutReleaseOrderEmailActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyout_release_email);

        reference = this;

        // Extras may be null, so each parse below checks both the bundle and its key and leaves
        // the field null otherwise.
        Bundle bundle = getIntent().getExtras();

        appPreferences = new AppPreferences(BuyoutReleaseOrderEmailActivity.this);

        // The selected job is stored as a JSON string. When it is missing or empty, jobData stays
        // null and initObjects shows the job-not-found text instead.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        /* Get the selected order data passed in the intent */
        if (bundle != null && bundle.containsKey("selectedBuyoutOrder")) {
            selectedOrderData = new Gson().fromJson(bundle.getString("selectedBuyoutOrder"), GetBuyoutOrderData.class);
        }

        if (bundle != null && bundle.containsKey("selectedBuyoutOrderItemInfo")) {
            selectedOrderitemInfo = new Gson().fromJson(bundle.getString("selectedBuyoutOrderItemInfo"), GetBuyoutOrderItemInfo.class);
        }

        if (bundle != null && bundle.containsKey("selectedBuyoutOrderUpdated")) {
            // A TypeToken is needed for Gson to build a generic Map<String, Object>. With Object
            // values, Gson returns JSON numbers as Double.
            updateOrderData = new Gson().fromJson(bundle.getString("selectedBuyoutOrderUpdated"), new TypeToken<Map<String, Object>>() {}.getType());
        }

        // Must run before getEmailList, which fills the adapter and the message field
        // created here.
        initObjects();

        getEmailList();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clearing the static reference stops other screens from reaching this activity after
            // it is destroyed.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if (jobData != null) {
            // Shows "name - number", rendered through Html.fromHtml.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        orderNoTextView = findViewById(R.id.orderNoTextView);
        descTextView = findViewById(R.id.descTextView);
        areaTextView = findViewById(R.id.areaTextView);

        // selectedOrderData is read without a null check, so the "selectedBuyoutOrder" extra must
        // always be supplied.
        orderNoTextView.setText(selectedOrderData.getOrderNo());
        descTextView.setText(selectedOrderData.getDescription());
        areaTextView.setText(selectedOrderData.getArea());

        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the title string as is, while phones render it as HTML.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_buyout_release));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_buyout_release)));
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

        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // The overlay that confirms attaching files. Tapping its background or tvCancelP hides it,
        // and tvSaveP opens the file chooser.
        relQtyFl = findViewById(R.id.flRelQty);
        relQtyFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                relQtyFl.setVisibility(View.GONE);
            }
        });

        etEmailMessage = findViewById(R.id.etEmailMessage);

        tvAttach = findViewById(R.id.tvAttach);
        tvAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The request path runs only when both storage permissions are missing. If either
                // one is granted, the overlay opens directly.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // If the system asks for a rationale for both permissions, the overlay is
                    // shown without prompting. Otherwise the system prompt runs and its answer
                    // arrives in onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BuyoutReleaseOrderEmailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(BuyoutReleaseOrderEmailActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        relQtyFl.setVisibility(View.VISIBLE);

                    } else {
                        ActivityCompat.requestPermissions(BuyoutReleaseOrderEmailActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                    }
                } else {
                    Log.e("Else", "Else");
                    relQtyFl.setVisibility(View.VISIBLE);
                }
            }
        });

        tvNewEmail = findViewById(R.id.tvNewEmail);
        tvNewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Intent addEmailIntent = new Intent(BuyoutReleaseOrderEmailActivity.this, AddEmailActivity.class);
                startActivity(addEmailIntent);
            }
        });

        tvCancelP = findViewById(R.id.tvCancelP);
        tvSaveP = findViewById(R.id.tvSaveP);

        tvCancelP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relQtyFl.setVisibility(View.GONE);
            }
        });
        tvSaveP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        tvCancel = findViewById(R.id.tvCancel);
        tvNext = findViewById(R.id.tvNext);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptClose();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs at least one selected recipient. Otherwise an error dialog is
                // shown and nothing is sent.
                boolean isSelected = containsSelected(listEmailData, true);
                if (isSelected) {
                    new AlertDialog.Builder(BuyoutReleaseOrderEmailActivity.this)
                            .setTitle("Alert")
                            .setMessage("Do you want to send this order now?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The request runs asynchronously, and its outcome arrives
                                    // later in responseResult.
                                    sendReport();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {


                    CommonFunctions.displayDialog(BuyoutReleaseOrderEmailActivity.this, "Please select at least one email address.");
                }
            }
        });
        cbNo = findViewById(R.id.cbNo);
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isSelect) {
                // Select-all sets or clears the flag on every row, then refreshes the whole list.
                // Posting to the RecyclerView runs the refresh after this checkbox callback
                // returns.
                if (listEmailData.size() > 0) {
                    for (final GetBuyoutOrderEmailsListData item : listEmailData) {
                        item.setSelected(isSelect);
                    }
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        listEmailData = new ArrayList<>();
        // When a row's checkbox changes, the item's flag is set at once. Writing it back into
        // listEmailData and the adapter is posted so it runs after the adapter's own callback.
        adapter = new BuyoutReleaseOrderEmailAdapter(listEmailData, new BuyoutReleaseOrderEmailAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onCheckBoxChanged(final int position, final GetBuyoutOrderEmailsListData item, boolean isSelect) {
                item.setSelected(isSelect);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        listEmailData.set(position, item);
                        adapter.updateData(position, item);
                    }
                });
            }

            @Override
            public void onBuyoutItemClick(int position, GetBuyoutOrderEmailsListData item) {

            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerViewFiles = findViewById(R.id.recyclerViewFiles);
        listFileNames = new ArrayList<>();
        adapterFiles = new FilesAdapter(listFileNames, new FilesAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(final int position, String fileName) {
                // Removing from both lists at the same position keeps names and URIs aligned. With
                // three files, removing one sets the label to "Attach - 2".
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
     * Returns true at the first non-null element whose selected flag equals value. It returns
     * false for an empty collection or when every element is null or differs.
     */
    public boolean containsSelected(Collection<GetBuyoutOrderEmailsListData> c, boolean value) {
        for (GetBuyoutOrderEmailsListData o : c) {
            if (o != null && o.isSelected() == value)
                return true;
        }
        return false;
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Files"), PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor returnCursor = null;
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK) {
            // A multi-select result comes back as ClipData. A single pick comes back only in
            // getData, which the else branch reads.
            if (data.getClipData() != null) {

                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {

                    Uri fileUri = data.getClipData().getItemAt(i).getUri();
                    File myFile = new File(fileUri.toString());
                    String displayName = null;

                    // For content URIs, the display name comes from the provider's
                    // OpenableColumns.DISPLAY_NAME, and the cursor is closed in finally. URIs with
                    // any other scheme are ignored.
                    if (fileUri.toString().startsWith("content://")) {
                        try {
                            returnCursor = getContentResolver().query(fileUri, null, null, null, null);
                            if (returnCursor != null && returnCursor.moveToFirst()) {
                                displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                                // A URI already in the list is skipped, so picking the same file
                                // twice attaches it once.
                                if (!listFileUri.contains(fileUri)) {
                                    listFileNames.add(displayName);
                                    listFileUri.add(fileUri);
                                    tvAttach.setText("Attach - " + listFileNames.size());
                                    adapterFiles.notifyDataSetChanged();
                                }
                            }
                        } finally {
                            if (returnCursor != null) {
                                returnCursor.close();
                            }
                        }
                    } else if (fileUri.toString().startsWith("file://")) {
                        displayName = myFile.getName();
                        if (!listFileUri.contains(fileUri)) {
                            listFileNames.add(displayName);
                            listFileUri.add(fileUri);
                            tvAttach.setText("Attach - " + listFileNames.size());
                            adapterFiles.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Same handling as the loop above, for a single returned URI.
                Uri fileUri = data.getData();
                File myFile = new File(fileUri.toString());
                String displayName = null;

                if (fileUri.toString().startsWith("content://")) {
                    try {
                        returnCursor = getContentResolver().query(fileUri, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            displayName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            Log.d("nameeeee>>>>  ", displayName);
                            if (!listFileUri.contains(fileUri)) {
                                listFileNames.add(displayName);
                                listFileUri.add(fileUri);
                                tvAttach.setText("Attach - " + listFileNames.size());
                                adapterFiles.notifyDataSetChanged();
                            }
                        }
                    } finally {
                        if (returnCursor != null) {
                            returnCursor.close();
                        }
                    }
                } else if (fileUri.toString().startsWith("file://")) {
                    displayName = myFile.getName();
                    if (!listFileUri.contains(fileUri)) {
                        listFileNames.add(displayName);
                        listFileUri.add(fileUri);
                        tvAttach.setText("Attach - " + listFileNames.size());
                        adapterFiles.notifyDataSetChanged();
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result is checked. That is WRITE_EXTERNAL_STORAGE, the first
            // permission in the request array.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                relQtyFl.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the attach overlay if it is showing. Only when the overlay is hidden
        // does it ask to discard and close.
        if (relQtyFl.getVisibility() != View.VISIBLE) {
            attemptClose();
        } else {
            relQtyFl.setVisibility(View.GONE);
        }
    }

    public void attemptClose() {
        // Create an AlertDialog with title and message
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("This data will be lost. Are you sure?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Confirming also finishes the order detail screen if it is still alive,
                        // so the user leaves both screens together.
                        if (BuyoutReleaseOrderDetailActivity.getInstance() != null) {
                            BuyoutReleaseOrderDetailActivity.getInstance().finish();
                        }
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Does nothing when no view has focus, and any exception from the input manager is swallowed.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void responseResult(Object result) {
        // Only SendBuyoutReleaseInfo results are handled here. Status 1 means success, and any
        // other status shows the server's message.
        if (result instanceof SendBuyoutReleaseInfo) {
            SendBuyoutReleaseInfo buyoutResult = (SendBuyoutReleaseInfo) result;
            if (buyoutResult.getStatus() == 1) {
                // On success, the screens close either when the user taps OK or 3000 ms later,
                // whichever comes first.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            if (dialog != null)
                                dialog.dismiss();
                            if (BuyoutReleaseOrderDetailActivity.getInstance() != null) {
                                BuyoutReleaseOrderDetailActivity.getInstance().finish();
                            }
                            finish();
                        }
                    }
                };
                // Schedules message 1 for 3000 ms from now. When it arrives, the handler dismisses
                // the dialog and finishes both screens.
                handler.sendEmptyMessageDelayed(1, 3000);
                dialog = new AlertDialog.Builder(BuyoutReleaseOrderEmailActivity.this)
                        .setTitle("Success")
                        .setMessage("Release sent successfully!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removing the pending message stops the timed close from running
                                // again after OK has already finished the screens.
                                handler.removeCallbacksAndMessages(null);

                                if (BuyoutReleaseOrderDetailActivity.getInstance() != null) {
                                    BuyoutReleaseOrderDetailActivity.getInstance().finish();
                                }
                                finish();
                            }
                        }).show();
            } else {
                CommonFunctions.displayDialog(BuyoutReleaseOrderEmailActivity.this, buyoutResult.getMessage());
            }
        }
    }

    /**
     * Resets the page counter and loading flag to their start values and empties the adapter.
     */
    private void initialEmailList() {
        pageno = 1;
        isLoading = false;
        adapter.clearAllData();
    }

    public void getEmailList() {
        try {
            // Recipients come from the item-info extra. If that extra or its data is missing, the
            // exception is caught and the list stays empty.
            ArrayList<GetBuyoutOrderEmailsListData> list = selectedOrderitemInfo.getData().getEmailsList();

            if (list != null && list.size() > 0) {
                // Only the first default-email entry, if any, is used. If it has addresses, its
                // message fills the body and matching recipients start selected.
                if (selectedOrderitemInfo.getData().getDefaultEmails().size() > 0 && selectedOrderitemInfo.getData().getDefaultEmails().get(0).getEmail() != null && selectedOrderitemInfo.getData().getDefaultEmails().get(0).getEmail().size() > 0) {
                    etEmailMessage.setText(selectedOrderitemInfo.getData().getDefaultEmails().get(0).getMessage());

                    ArrayList<GetBuyoutOrderEmailsListData> listTemp = new ArrayList<>();
                    for (GetBuyoutOrderEmailsListData info : list) {
                        // Matching uses the list's contains on the email string. With defaults
                        // ["a@x", "b@x"] and rows a@x and c@x, only a@x starts selected, but both
                        // rows are added.
                        if (selectedOrderitemInfo.getData().getDefaultEmails().get(0).getEmail().contains(info.getEmail())) {
                            info.setSelected(true);
                        }
                        listTemp.add(info);
                    }
                    adapter.addNewData(listTemp);
                } else {
                    adapter.addNewData(list);
                }

                isLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreEmailList() {
        pageno += 1;
        getEmailList();
    }

    /**
     * Appends one recipient row to the adapter through the static instance. A null row is ignored,
     * and adapter exceptions are only printed.
     */
    public void addEmailNotification(GetBuyoutOrderEmailsListData result) {
        if (result != null) {
            try {
                adapter.addNewSingleData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void sendReport() {
        // Form fields for the submit action. User and company ids come from preferences, and the
        // material id comes from the selected order.
        Map<String, String> params = new HashMap<>();
        params.put("action", "buyoutReleaseSubmit");
        params.put("userId", new AppPreferences(BuyoutReleaseOrderEmailActivity.this).getUserId());
        params.put("company_id", new AppPreferences(BuyoutReleaseOrderEmailActivity.this).getCompanyId());
        params.put("materialId", selectedOrderData.getMaterialId());
        params.put("token", CommonFunctions.getSessionToken(BuyoutReleaseOrderEmailActivity.this));

        List<Map<String, Object>> listSelected = new ArrayList<>();
        // Only selected rows are sent, each as a map with id, name and email.
        for (GetBuyoutOrderEmailsListData data : listEmailData) {
            if (data.isSelected()) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", data.getId());
                item.put("name", data.getName());
                item.put("email", data.getEmail());
                listSelected.add(item);
            }
        }
        // These puts replace any send_to or msg_body already in the order map. The message is
        // trimmed before it is stored.
        updateOrderData.put("send_to", listSelected);
        updateOrderData.put("msg_body", etEmailMessage.getText().toString().trim());

        // The whole updated order map goes to the server as one JSON string in the orderData
        // field.
        params.put("orderData", new Gson().toJson(updateOrderData));

        // Sends the form fields as a multipart POST, together with the parallel attachment URI and
        // name lists.
        VolleyJSONCaller caller = new VolleyJSONCaller(BuyoutReleaseOrderEmailActivity.this, "buyoutReleaseSubmit", "https://buyout-api.example/api/mobile-api", params, listFileUri, listFileNames, Request.Method.POST);
        caller.executeMultiPart();

    }

}
