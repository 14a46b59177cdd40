/*
 * Collects a list of cost-code and quantity rows for the selected job and sends them all in one
 * request. On creation the screen reads the job from preferences, builds its views and requests
 * the job's budget list, which fills the cost-code auto-complete. Picking a suggestion sets
 * selectedBudgetData. Add then appends that line and the entered quantity to listBudgetSubmit,
 * which the recycler shows and where rows can be removed after a confirmation. Send posts the
 * whole list as JSON. Both server replies come back through responseResult and are told apart by
 * result type. The isLoading flag is shared by these steps and keeps Send from firing while a
 * request is waiting for its reply.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.AddCostCountSubmitAdapter;
import com.weltevo.timeclock.adapters.BudgetDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AddCostCount;
import com.weltevo.timeclock.model.BudgetData;
import com.weltevo.timeclock.model.BudgetInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SendCostCodeQtyInfo;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddCostCountQtyActivity extends AppCompatActivity implements Constants, ResponseResult {



    private AppPreferences appPreferences;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside the activity's
     * lifetime.
     */
    private static AddCostCountQtyActivity reference;
    private JobData jobData;
    private TextView jobNumberTextView;
    /**
     * Set to true by getBudgetList and sendReport. Cleared by responseResult and whenever the
     * window regains focus.
     */
    private boolean isLoading = false;
    private ArrayList<BudgetData> listBudgetItems;
    private ArrayList<BudgetData> listAllBudgetItems;
    /**
     * Set only by picking a suggestion from the drop-down. Typing a code without picking leaves it
     * null, so saveItem refuses the row. resetItem clears it after each added row.
     */
    private BudgetData selectedBudgetData;
    private EditText etEnterQty;
    private BudgetDataAdapter budgetDataAdapter;
    private TextView tvAdd, tvSend, tvCancel;



    /**
     * Kept so that the success timer can dismiss the dialog before it closes the screen.
     */
    AlertDialog dialog = null;
    private RecyclerView recyclerView;
    private AddCostCountSubmitAdapter adapter;
    /**
     * Rows waiting to be sent. The recycler adapter is built on this same list, so every change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<AddCostCount> listBudgetSubmit;
    private AutoCompleteTextView etCostCode;

    private RecyclerView recyclerViewL;


    public static AddCostCountQtyActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_costcount_qty_detail);
        reference = this;
        appPreferences = new AppPreferences(this);
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        initObjects();
        getAllList();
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
            // The job name and number are joined as "name - number" and passed through
            // Html.fromHtml, so any markup in them is rendered.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }
        TextView headerTextView = findViewById(R.id.headerTextView);
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_counts));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_counts)));
        }
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptClose();
            }
        });
        View mainLayout = findViewById(R.id.mainLayout);

        // Tapping the background hides the keyboard.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });


        tvAdd = findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItem();
            }
        });

        etEnterQty = findViewById(R.id.etEnterQty);

        etCostCode = findViewById(R.id.etCostCode);
        // AutoCompleteTextView treats a threshold below 1 as 1, so at least one character is still
        // needed. That is why afterTextChanged puts back a single space.
        etCostCode.setThreshold(0);

        listBudgetItems = new ArrayList<>();
        // The adapter wraps the list, which is empty at first. responseResult adds the budget
        // lines to it once the list arrives.
        budgetDataAdapter = new BudgetDataAdapter(this, R.layout.activity_add_costcount_qty_detail, R.id.budgetName, listBudgetItems);
        etCostCode.setAdapter(budgetDataAdapter);

        etCostCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long selectedId) {

                // Takes the item from the adapter's filtered list at the tapped position, so the
                // selection matches the row shown.
                selectedBudgetData = (BudgetData) parent.getItemAtPosition(position);

            }
        });

        etCostCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etCostCode.showDropDown();
                } else {
                    // When focus leaves and the text is only the placeholder space or other
                    // whitespace, the field is emptied so its hint shows. The field is no longer
                    // focused then, so afterTextChanged does not put the space back.
                    if (etCostCode.getText().toString().trim().isEmpty()) {

                        etCostCode.getText().clear();

                    }
                }
            }
        });
        etCostCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Only a focused field gets the space. resetItem runs after Add while the field
                // may still be focused, so the space can come back and keep the list showing for
                // the next pick.
                if (etCostCode.isFocused()) {
                    if (etCostCode.getText().toString().isEmpty()) {
                        // Keep a space so the full drop-down list stays visible
                        etCostCode.setText(" ");
                    }
                }
            }
        });

        // Replaces the listener set above, since a view keeps only one click listener. Each Add
        // tap therefore hides the keyboard and then saves.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveItem();
            }
        });

        tvSend = findViewById(R.id.tvSend);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending requires at least one added row, and no request still waiting for its
                // reply, so a second tap does not send the list twice.
                if (listBudgetSubmit != null && listBudgetSubmit.size() > 0) {
                    if (!isLoading) {
                        sendReport();
                    }
                } else {
                    CommonFunctions.displayDialog(AddCostCountQtyActivity.this, "Please add at least one quantity.");
                }

            }
        });

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptClose();
            }
        });


        recyclerView = findViewById(R.id.recyclerView);

        listBudgetSubmit = new ArrayList<>();
        adapter = new AddCostCountSubmitAdapter(listBudgetSubmit, new AddCostCountSubmitAdapter.OnSubmitItemClickListener() {
            @Override
            public void onActionItemClick(int position, AddCostCount addCostCount) {

                // The row is removed only after "Yes", using the position captured when the row
                // was tapped.
                new AlertDialog.Builder(AddCostCountQtyActivity.this).setTitle("Alert").setMessage("Are you sure you want to remove this quantity.?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listBudgetSubmit.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                }).show();
            }
        });

        // Fixed size tells the recycler that adding or removing rows does not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


    }

    /**
     * A request that fails in transport never reaches responseResult; VolleyJSONCaller closes its
     * spinner and shows an error dialog instead. Once that is closed the screen has the focus
     * again, so isLoading is cleared and Send can be tapped once more.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            isLoading = false;
        }
    }

    @Override
    public void onBackPressed() {
        attemptClose();
    }

    public void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            RelativeLayout relativeLayout = findViewById(R.id.drawer_layout);
            relativeLayout.requestFocus();
        }
    }

    /**
     * Asks for confirmation only while rows are waiting to be sent; with an empty list the screen
     * closes at once. The back arrow, Cancel and the system back key all call this.
     */
    public void attemptClose() {
        if (listBudgetSubmit != null && listBudgetSubmit.size() > 0) {
            new AlertDialog.Builder(AddCostCountQtyActivity.this).setTitle("Alert").setMessage("This data will be lost. Are you sure?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * The first jump puts the last row at the top. After layout, the posted step measures the row
     * and scrolls again so the row sits at the bottom edge. For example, a 600 px list and an 80
     * px row give an offset of 520. If the row is not laid out yet, the first position stays.
     */
    private void scrollToBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
        layoutManager.scrollToPositionWithOffset(lastItemPosition, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View lastChild = layoutManager.findViewByPosition(lastItemPosition);
                if (lastChild != null) {
                    int itemHeight = lastChild.getMeasuredHeight();
                    int recyclerViewHeight = recyclerView.getMeasuredHeight();
                    int offset = recyclerViewHeight - itemHeight;
                    layoutManager.scrollToPositionWithOffset(lastItemPosition, offset);
                }
            }
        });
    }

    /**
     * Clears both inputs and the picked line, so the next row needs a fresh pick from the
     * drop-down.
     */
    public void resetItem() {

        etEnterQty.getText().clear();

        etCostCode.getText().clear();
        selectedBudgetData = null;
    }

    public void saveItem() {
        if (selectedBudgetData == null) {
            CommonFunctions.displayDialog(this, "Please select a cost code.");
        } else if (etEnterQty.getText().toString().isEmpty() || etEnterQty.getText().toString().trim().equalsIgnoreCase("0")) {
            CommonFunctions.displayDialog(this, "Please enter a quantity.");
        } else {
            AddCostCount addCostCount = new AddCostCount();
            addCostCount.setSelectBudgetData(selectedBudgetData);
            // The trimmed text is stored as it is and later sent unchanged as adjustment_qty.
            addCostCount.setQuantity(etEnterQty.getText().toString().trim());
            listBudgetSubmit.add(addCostCount);
            adapter.notifyDataSetChanged();
            scrollToBottom(recyclerView);
            resetItem();
        }


    }

    @Override
    public void responseResult(Object result) {
        if (result instanceof BudgetInfo) {
            BudgetInfo budgetInfo = (BudgetInfo) result;
            if (budgetInfo.getStatus() == 1) {
                // Assumes getData() is present whenever the status is 1.
                ArrayList<BudgetData> budgetData = (ArrayList<BudgetData>) budgetInfo.getData().getBudgetData();
                if (budgetData != null && budgetData.size() > 0) {

                    // The field now points to the server's list, while the adapter copies its
                    // items in with addAll. Each reply appends, and the list is fetched only once,
                    // from onCreate.
                    listBudgetItems = budgetData;
                    budgetDataAdapter.addAll(listBudgetItems);

                }
            }

        } else if (result instanceof SendCostCodeQtyInfo) {
            SendCostCodeQtyInfo sendCostCodeQtyInfo = (SendCostCodeQtyInfo) result;
            Log.d("COST Code SUBMIT Response", new Gson().toJson(sendCostCodeQtyInfo));
            if (sendCostCodeQtyInfo.getStatus() == 1) {


                // After a successful send, the timer closes the dialog and the screen after 3000
                // ms unless OK is tapped first. The timer task runs on the timer's own thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                }, 3000);

                dialog = new AlertDialog.Builder(this).setTitle("Success").setMessage("Sent successfully").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling stops the scheduled task, so finish is not called a second
                        // time.
                        timer.cancel();
                        finish();

                    }
                }).show();

            } else {
                CommonFunctions.displayDialog(this, sendCostCodeQtyInfo.getMessage());
            }
        }

        // Cleared after a reply of any type, so Send works again whether the reply was a budget
        // list or a send result.
        isLoading = false;
    }


    /**
     * Without a connection it shows a dialog and does not retry, so the cost-code list stays empty
     * until the screen is reopened.
     */
    public void getAllList() {
        if (!CommonFunctions.isConnectedToInternet(AddCostCountQtyActivity.this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
            return;
        } else {
            getBudgetList();
        }
    }


    public void getBudgetList() {
        try {
            // Send is ignored until the budget list reply arrives or the window regains focus.
            isLoading = true;
            Map<String, String> params = new HashMap<>();
            // With no stored job, jobData is null and this line throws. The catch below shows an
            // error, and no request is sent.
            params.put("job_id", jobData.getJobId());
            params.put("action", "budgetlist");
            params.put("token", CommonFunctions.getSessionToken(this));
            // The log gets a copy of the parameters without the session token. The real request
            // still carries the token.
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            Log.d("Budget List Request", logParams.toString());
            new VolleyJSONCaller(this, "budgetlist", "https://www.tracker-host.example/sr_timetracker.php", params, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
        }
    }


    public void sendReport() {

        if (!CommonFunctions.isConnectedToInternet(AddCostCountQtyActivity.this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
            return;
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("action", "send_quantity_list");
            params.put("user_id", appPreferences.getUserId());
            params.put("job_id", jobData.getJobId());
            params.put("token", CommonFunctions.getSessionToken(this));
            // Each row becomes a map of budget_id and adjustment_qty. The whole list is sent as
            // one JSON field, e.g. [{"budget_id":"12","adjustment_qty":"5"}].
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (AddCostCount addCostCount : listBudgetSubmit) {
                Map<String, String> map = new HashMap<>();
                map.put("budget_id", addCostCount.getSelectBudgetData().getId());
                map.put("adjustment_qty", addCostCount.getQuantity());
                list.add(map);
            }
            params.put("qty_list", new Gson().toJson(list));
            Map<String, String> logParams = new HashMap<>(params);
            logParams.remove("token");
            Log.d("Add CostCode Request", logParams.toString());
            // Set only once the request is built, right before it is sent, so a failed
            // connectivity check leaves Send enabled.
            isLoading = true;
            new VolleyJSONCaller(this, "send_quantity_list", "https://www.tracker-host.example/sr_timetracker.php", params, Request.Method.POST).execute();
        }


    }


}
