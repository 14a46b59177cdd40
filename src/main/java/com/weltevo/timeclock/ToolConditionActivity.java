/*
 * Records the condition of one tool on the selected job. The user picks good, poor or broken, may
 * flag missing parts or a wrong tool, attaches up to four photos, can add a note, and then
 * submits. onCreate reads the job from AppPreferences and the tool from the "selectedTool" extra,
 * both as JSON. initObjects then wires the views, and setData fills them from the tool record.
 * Photos live in listToolImagesLive, which ToolImageAdapter shares; each entry is a remote URL or
 * a local path or content URI. Each request passes the activity to VolleyJSONCaller as its
 * ResponseResult, and responseResult branches on the class of the reply it gets back.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.ToolImageAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AddNoteResponse;
import com.weltevo.timeclock.model.CommonResponse;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubmitToolResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.TextViewDrawableSize;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Other screens can reach the live instance through getInstance. Every server call takes this
 * activity as its callback.
 */
public class ToolConditionActivity extends AppCompatActivity implements Constants, ResponseResult {
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int PICK_CAMERA_REQUEST = 0;
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Request code for the combined storage and camera permission request, checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
     * exists.
     */
    private static ToolConditionActivity reference;
    /**
     * Formats the createdOn and scanDate values sent to the server, in the device's default time
     * zone, for example 2-digit month and 24-hour clock.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AppPreferences appPreferences;
    private JobData jobData;
    private GetToolAllToolDataItem selectedToolItem;
    private FrameLayout flPopup;
    private LinearLayout llAddnote;
    private EditText etAddNote;
    private ImageButton ivAddImage;
    private RecyclerView recyclerView;
    private ToolImageAdapter adapter;
    /**
     * The adapter receives this same list object, so code that changes it must call
     * adapter.notifyDataSetChanged for the strip to redraw. It stays null until initObjects
     * creates it.
     */
    private ArrayList<String> listToolImagesLive = null;
    private TextViewDrawableSize tvGood, tvPoor, tvBroken, tvMissingParts, tvWrongTool;
    /**
     * Set to true before each request is built, and set back to false when a CommonResponse,
     * AddNoteResponse or SubmitToolResponse is handled.
     */
    private boolean isLoading = false;
    private int pageno = 1;
    private int totalpage = 1;
    /**
     * An empty value means no condition is chosen, and the Done button refuses to submit in that
     * case.
     */
    private String toolCondition = "";
    /**
     * An empty value means no status flag. Unlike toolCondition, it may be submitted empty.
     */
    private String toolConditionStatus = "";
    private TextView jobNumberTextView;

    /**
     * Returns null when the screen is not alive, so callers must null-check.
     */
    public static ToolConditionActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_condition);
        reference = this;
        // Extras are read after setContentView, and initObjects, which calls findViewById, runs
        // only after that.
        Bundle bundle = getIntent().getExtras();
        appPreferences = new AppPreferences(this);
        // If no job was stored, jobData stays null and the header shows the job-not-found text
        // instead.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        // If the extra is missing, selectedToolItem stays null and setData's catch absorbs the
        // failure.
        if (bundle != null && bundle.containsKey("selectedTool")) {
            selectedToolItem = new Gson().fromJson(bundle.getString("selectedTool"), GetToolAllToolDataItem.class);
        }
        // setData uses the condition views and the adapter, so initObjects must come first.
        initObjects();
        setData();
    }

    @Override
    protected void onDestroy() {
        try {
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if (jobData != null) {
            // Html.fromHtml renders any markup in the job name or number.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }
        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the title as plain text, while phones render it as HTML.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_tool_condition));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_tool_condition)));
        }
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the background or the popup overlay only dismisses the soft keyboard.
        View mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        flPopup = findViewById(R.id.flPopup);
        llAddnote = findViewById(R.id.llAddNote);
        etAddNote = findViewById(R.id.etAddNote);
        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        // Type 1 is the note panel.
        findViewById(R.id.tvAddNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(1);
            }
        });
        findViewById(R.id.tvSaveP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The emptiness check uses the untrimmed text, so a note of only spaces passes and
                // is sent as an empty string after trim.
                if (!etAddNote.getText().toString().isEmpty()) {
                    saveNote(etAddNote.getText().toString().trim());
                } else {
                    CommonFunctions.displayDialog(ToolConditionActivity.this, "Please enter value in note box.");
                }
            }
        });
        findViewById(R.id.tvCancelP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });
        ivAddImage = findViewById(R.id.ivAddImage);
        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remote and local images both count toward the limit of four.
                if(listToolImagesLive != null && listToolImagesLive.size() >= 4) {
                    CommonFunctions.displayDialog(ToolConditionActivity.this, "You cannot select more than 4 tool images");
                    return;
                }
                // The picker's Camera choice needs the camera permission (its Gallery choice
                // needs none), so the permissions are asked for while the camera one is not
                // granted, and the picker opens directly once it is.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When the rationale flag is true for all three permissions, they are asked
                    // for again all the same.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ToolConditionActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(ToolConditionActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(ToolConditionActivity.this, android.Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(ToolConditionActivity.this,
                                new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);

                    } else {
                        ActivityCompat.requestPermissions(ToolConditionActivity.this,
                                new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
                    }
                } else {
                    Log.e("Else", "Else");
                    chooseImage(ToolConditionActivity.this);
                }
            }
        });
        // Each condition view toggles: tapping the selected one clears it, and tapping another one
        // replaces it.
        tvGood = findViewById(R.id.tvGood);
        tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolCondition("good");
            }
        });
        tvPoor = findViewById(R.id.tvPoor);
        tvPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolCondition("poor");
            }
        });
        tvBroken = findViewById(R.id.tvBroken);
        tvBroken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolCondition("broken");
            }
        });
        tvMissingParts = findViewById(R.id.tvMissingPart);
        tvMissingParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These exact strings are stored and sent to the server. setToolConditionStatus
                // recognises only these spellings, case included.
                setToolConditionStatus("missing Parts");
            }
        });
        tvWrongTool = findViewById(R.id.tvWrongTool);
        tvWrongTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setToolConditionStatus("wrongTool");
            }
        });
        recyclerView = findViewById(R.id.recyclerViewGallery);
        // Created before the adapter so that the adapter and this activity hold one shared list.
        listToolImagesLive = new ArrayList<>();
        // Tapping an image asks for confirmation before removeToolImage drops it. The position
        // must match the index in listToolImagesLive.
        adapter = new ToolImageAdapter(this, listToolImagesLive, new ToolImageAdapter.OnMyToolItemClickListener() {
            @Override
            public void onMyToolItemClick(int position, String item) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ToolConditionActivity.this);
                builder.setTitle("Alert").setMessage("Are you sure you want to delete this tool image?")
                        .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                removeToolImage(position, item);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        recyclerView.setHasFixedSize(true);
        // Lays the photos out as a single horizontal strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setData, toolCondition is empty only if the user has tapped the selected
                // condition again to clear it.
                if (toolCondition.isEmpty()) {
                    CommonFunctions.displayDialog(ToolConditionActivity.this, "Please select atleast one condition.");
                } else
                    submitToolData();
            }
        });
    }

    /**
     * Any exception here is swallowed and stops the later steps. If the tool is null, or the
     * server condition is null, the status and images are not loaded.
     */
    public void setData() {
        try {
            TextView tvToolNumber = findViewById(R.id.tvToolNumber);
            tvToolNumber.setText(selectedToolItem.getToolCode() + " " + selectedToolItem.getToolDescription());
            // toolCondition starts empty here, so the server value is applied rather than toggled
            // off. An empty value from the server becomes "good".
            setToolCondition(selectedToolItem.getToolCondition());
            setToolConditionStatus(selectedToolItem.getToolConditionStatus());
            ArrayList<String> arrayList = selectedToolItem.getToolImageArr();
            // Images already stored for this tool are passed to the adapter when there are any.
            if (arrayList != null && arrayList.size() > 0)
                adapter.addNewData(arrayList);
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the condition that is already selected clears it, leaving toolCondition empty. Any
     * other value that is not "good", "poor" or "broken", including an empty string from the
     * server, is stored as "good". For example, a current "poor" plus setToolCondition("poor") gives
     * "", while setToolCondition("") gives "good".
     */
    public void setToolCondition(String condition) {
        if (!condition.isEmpty() && condition.equals(toolCondition)) {
            // Both sides use the transparent icon, so every box looks unchecked.
            tvGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvPoor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvBroken.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            toolCondition = "";
        } else {
            toolCondition = condition;
            // All three are reset first, so exactly one box shows checked after this branch.
            tvGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvPoor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvBroken.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            if (condition.equals("good")) {
                // The left drawable becomes the check mark, and the right one stays transparent.
                tvGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
            } else if (condition.equals("poor")) {
                tvPoor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
            } else if (condition.equals("broken")) {
                tvBroken.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
            } else {
                tvGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
                toolCondition = "good";
            }
        }
    }

    /**
     * Works like setToolCondition, except that an unknown or empty value is stored as it is with
     * neither box checked. An empty toolConditionStatus therefore means no status, and it is sent as such.
     */
    public void setToolConditionStatus(String status) {
        if (!status.isEmpty() && status.equals(toolConditionStatus)) {
            tvMissingParts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvWrongTool.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);

            toolConditionStatus = "";
        } else {
            toolConditionStatus = status;
            // Both are reset first. Only an exact "missing Parts" or "wrongTool" checks a box
            // afterward.
            tvMissingParts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);
            tvWrongTool.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon_trans, 0, R.drawable.check_icon_trans, 0);

            if (status.equals("missing Parts")) {
                tvMissingParts.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
            } else if (status.equals("wrongTool")) {
                tvWrongTool.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_icon, 0, R.drawable.check_icon_trans, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // choose image from camera or gallery
    private void chooseImage(final Context context) {
        final CharSequence[] optionsMenu = {"Camera", "Gallery", "Cancel"}; // create a menuOption Array
        // create a dialog for showing the optionsMenu
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // set the items in builder
        builder.setItems(optionsMenu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The choice is found by comparing the tapped label, so renaming a label means
                // changing these comparisons too.
                if (optionsMenu[i].equals("Camera")) {
                    // open the camera
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PICK_CAMERA_REQUEST);
                } else if (optionsMenu[i].equals("Gallery")) {
                    // choose from  external storage
                    Intent pickPhoto;
                    pickPhoto = new Intent();
                    pickPhoto.setType("image/*");
                    // With multiple selection, the picked items come back as ClipData, while a
                    // single item may come back only through getData.
                    pickPhoto.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityIfNeeded(Intent.createChooser(pickPhoto, "Select Images"), PICK_FILE_REQUEST);
                } else if (optionsMenu[i].equals("Cancel")) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    public void showPopup(int type) {
        // Resets both layers first. A type other than 1 shows the overlay with no panel.
        hidePopup();
        if (type == 1) {
            llAddnote.setVisibility(View.VISIBLE);
        }
        flPopup.setVisibility(View.VISIBLE);
    }

    public void hidePopup() {
        // Hides the keyboard before the note panel disappears, so it does not stay over the main
        // screen.
        hideKeyboard();
        llAddnote.setVisibility(View.GONE);
        flPopup.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        try {
            // A focused view is needed for its window token. Without one, nothing happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Also sets the window's soft input mode so the keyboard stays hidden when the
                // window regains focus.
                this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                );
            }
        } catch (Exception e) {
            // On any failure, focus moves to the drawer_layout view, which must be a
            // RelativeLayout for this cast.
            RelativeLayout mainLayout = findViewById(R.id.drawer_layout);
            mainLayout.requestFocus();
        }
    }

    private File persistImage(Bitmap bitmap, String name) {
        // Writes to the app's internal files directory as name plus ".jpg". The caller passes the
        // current time in milliseconds as the name.
        File imageFile = new File(getApplicationContext().getFilesDir(), name + ".jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            // JPEG at quality 100. If writing fails, the error is logged and the File is returned
            // anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's own request code is handled. Other codes go to the superclass only.
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the third result, CAMERA, decides whether the picker opens.
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                chooseImage(ToolConditionActivity.this);
            } else {
                Toast.makeText(ToolConditionActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes change nothing before the superclass call.
        if ((requestCode == PICK_CAMERA_REQUEST || requestCode == PICK_FILE_REQUEST) && resultCode == RESULT_OK) {
            if (requestCode == PICK_CAMERA_REQUEST) {
                Bitmap selectedImage = (Bitmap) data.getExtras().get("data");
                if (selectedImage != null) {
                    // The thumbnail is saved to a file, and its absolute path is the list entry.
                    // Local paths are uploaded on submit.
                    String imgLoc = persistImage(selectedImage, System.currentTimeMillis() + "").getAbsolutePath();
                    // Duplicate entries are skipped. New images go to index 0, so the newest shows
                    // first.
                    if (!listToolImagesLive.contains(imgLoc)) {
                        listToolImagesLive.add(0, imgLoc);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                String selectedImage;
                // With multiple selection, picked items arrive as ClipData. Otherwise the single
                // URI is in getData.
                if (data.getClipData() != null) {
                    int mCount = data.getClipData().getItemCount();
                    // The whole pick is rejected rather than trimmed. For example, 2 held plus 3
                    // picked is 5, which is over 4, so none are added. Duplicates still count
                    // here.
                    if(listToolImagesLive != null && listToolImagesLive.size() + mCount > 4) {
                        CommonFunctions.displayDialog(ToolConditionActivity.this, "You cannot select more than 4 tool images");
                        return;
                    }
                    for (int i = 0; i < mCount; i++) {
                        // The content URI string is stored as is. It has no "http" text, so submit
                        // treats it as a local file.
                        selectedImage = data.getClipData().getItemAt(i).getUri().toString();
                        if (!listToolImagesLive.contains(selectedImage)) {
                            listToolImagesLive.add(0, selectedImage);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    selectedImage = data.getData().toString();
                    if (!listToolImagesLive.contains(selectedImage)) {
                        listToolImagesLive.add(0, selectedImage);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void responseResult(Object obj) {
        // A CommonResponse answers the image delete. On success, the list screens that are alive
        // are refreshed so that they show the change.
        if (obj instanceof CommonResponse) {
            CommonResponse response = (CommonResponse) obj;
            Log.d("Image Remove Response", new Gson().toJson(response));
            if (response.getStatus() == 1) {
                if (MyToolsListActivity.getInstance() != null) {
                    MyToolsListActivity.getInstance().refreshToolList();
                }
                if (AssignToolsListActivity.getInstance() != null) {
                    AssignToolsListActivity.getInstance().refreshToolList();
                }
                CommonFunctions.displayDialog(this, response.getMessage());
            } else {
                CommonFunctions.displayDialog(this, response.getMessage());
            }
            isLoading = false;
        } else if (obj instanceof AddNoteResponse) {
            AddNoteResponse response = (AddNoteResponse) obj;
            Log.d("Add Note Response", new Gson().toJson(response));
            // On success the note text is cleared and the panel closed. On failure the text stays
            // so the user can retry.
            if (response.getStatus() == 1) {
                etAddNote.getText().clear();
                hidePopup();
                CommonFunctions.displayDialog(ToolConditionActivity.this, response.getMessage());
            } else {
                CommonFunctions.displayDialog(ToolConditionActivity.this, response.getMessage());
            }
            isLoading = false;
        } else if (obj instanceof SubmitToolResponse) {
            SubmitToolResponse response = (SubmitToolResponse) obj;
            Log.d("Submit Tool Response", new Gson().toJson(response));
            // After a successful submit, the list screens that are alive refresh. The
            // non-cancellable dialog closes this screen when OK is pressed.
            if (response.getStatus() == 1) {
                if (MyToolsListActivity.getInstance() != null) {
                    MyToolsListActivity.getInstance().refreshToolList();
                }
                if (AssignToolsListActivity.getInstance() != null) {
                    AssignToolsListActivity.getInstance().refreshToolList();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("").setMessage(response.getMessage())
                        .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).show();
            } else {
                CommonFunctions.displayDialog(ToolConditionActivity.this, response.getMessage());
            }
            isLoading = false;
        }
    }

    public void removeToolImage(int position, String imageUrl) {
        // Any entry containing "http" counts as remote and needs a server delete. Other entries
        // are only dropped from the list.
        if (imageUrl.contains("https:") || imageUrl.contains("http")) {
            if (!CommonFunctions.isConnectedToInternet(ToolConditionActivity.this)) {
                CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
            } else {
                try {
                    isLoading = true;
                    // The first "-" segment of the file name is dropped, and the rest is rejoined.
                    // For example, "12-drill-a.jpg" gives "drill-a.jpg", and a name with no "-"
                    // gives an empty string.
                    String[] filename = CommonFunctions.getFileNameFromURL(imageUrl).split("-");
                    String imgName = String.join("-", Arrays.copyOfRange(filename, 1, filename.length));
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "deleteAssignToolImage");
                    params.put("toolId", selectedToolItem.getToolId());
                    params.put("toolPic", imgName);
                    // The token is added after the log line, so it stays out of the log.
                    Log.d("Image Remove Request", params.toString());
                    params.put("token", CommonFunctions.getSessionToken(ToolConditionActivity.this));
                    new VolleyJSONCaller(this, "deleteAssignToolImage", "https://app.fieldtools.example/sr_tools.php", params, Request.Method.POST).execute();
                    // The image is removed from the list right after the request is queued,
                    // without waiting for the reply. A failed reply does not put it back.
                    listToolImagesLive.remove(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Local images were never uploaded, so they are simply dropped.
            listToolImagesLive.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the note with the job, user and tool IDs and the current local time. responseResult
     * handles the AddNoteResponse.
     */
    public void saveNote(String noteText) {
        if (!CommonFunctions.isConnectedToInternet(ToolConditionActivity.this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            try {
                isLoading = true;
                Map<String, String> params = new HashMap<>();
                params.put("action", "addNote");
                // When no job is stored, jobData is null and the resulting exception is caught
                // below, so no request is made.
                params.put("jobId", jobData.getJobId());
                params.put("userId", new AppPreferences(ToolConditionActivity.this).getUserId());
                params.put("toolId", selectedToolItem.getToolId());
                params.put("noteText", noteText);
                params.put("createdOn", dateTimeFormat.format(new Date()));
                Log.d("Add Note Request", params.toString());
                // As in the other requests, the token is added only after logging.
                params.put("token", CommonFunctions.getSessionToken(ToolConditionActivity.this));
                new VolleyJSONCaller(ToolConditionActivity.this, "addNote", "https://app.fieldtools.example/sr_tools.php", params, Request.Method.POST).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the chosen condition and status with the current time. Local images go along in a
     * multipart request.
     */
    public void submitToolData() {
        if (!CommonFunctions.isConnectedToInternet(ToolConditionActivity.this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            try {
                isLoading = true;
                Map<String, String> params = new HashMap<>();
                params.put("action", "submitToolData");
                // A null jobData or selectedToolItem throws here and is caught below, so nothing
                // is sent and isLoading stays true.
                params.put("jobId", jobData.getJobId());
                params.put("userId", new AppPreferences(ToolConditionActivity.this).getUserId());
                params.put("toolId", selectedToolItem.getToolId());
                params.put("toolCondition", toolCondition);
                params.put("toolConditionStatus", toolConditionStatus);
                params.put("createdOn", dateTimeFormat.format(new Date()));
                // Both timestamps come from the device clock when submit runs.
                params.put("scanDate", dateTimeFormat.format(new Date()));
                Log.d("Submit Tool Request", params.toString());
                params.put("token", CommonFunctions.getSessionToken(ToolConditionActivity.this));
                ArrayList<String> files = new ArrayList<>();
                ArrayList<String> fieldNames = new ArrayList<>();

                if(listToolImagesLive != null && listToolImagesLive.size() > 0) {
                    int index = 0;
                    // only local images are uploaded; remote ones are already on the server
                    for (String s : listToolImagesLive) {
                        // index counts local images only, so field names stay consecutive. For
                        // example, two local files for tool code T1 get "image0-T1-<millis>.jpg"
                        // and "image1-T1-<millis>.jpg".
                        if (!(s.contains("https:") || s.contains("http"))) {
                            // files and fieldNames are filled together, so entry i of one belongs
                            // to entry i of the other.
                            files.add(s);
                            fieldNames.add("image" + index + "-" + selectedToolItem.getToolCode() + "-" + System.currentTimeMillis() + ".jpg");
                            index++;
                        }
                    }
                }
                // When there are local images, the request goes through executeToolImages with the
                // file lists. Otherwise a plain form POST is sent.
                if (files.size() > 0) {
                    new VolleyJSONCaller(ToolConditionActivity.this, "submitToolData", "https://app.fieldtools.example/sr_tools.php", params, files, fieldNames, Request.Method.POST, "").executeToolImages();
                } else {
                    new VolleyJSONCaller(ToolConditionActivity.this, "submitToolData", "https://app.fieldtools.example/sr_tools.php", params, Request.Method.POST).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
