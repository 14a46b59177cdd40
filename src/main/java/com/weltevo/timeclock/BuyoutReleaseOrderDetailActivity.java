/*
 * Shows the items of one buyout order for the selected job and lets the user choose release
 * quantities before moving on to an email step. onCreate reads the job from preferences and the
 * order from the intent, initObjects wires the views and adapter, and getBuyoutOrderList posts a
 * paged request whose reply comes back through responseResult and is appended to the adapter. Row
 * taps open a quantity overlay, checkboxes fill in the remaining quantity, and Next packs the
 * selected rows into a map passed as JSON to BuyoutReleaseOrderEmailActivity. A static reference
 * to the live instance is set in onCreate and cleared in onDestroy.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.BuyoutReleaseOrderDetailAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetBuyoutOrderData;
import com.weltevo.timeclock.model.GetBuyoutOrderItemData;
import com.weltevo.timeclock.model.GetBuyoutOrderItemInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BuyoutReleaseOrderDetailActivity extends AppCompatActivity implements Constants, ResponseResult {
    /**
     * Static handle on the running screen for getInstance; it is null before onCreate and after
     * onDestroy.
     */
    private static BuyoutReleaseOrderDetailActivity reference = null;
    public static BuyoutReleaseOrderDetailActivity getInstance() {
        return reference;
    }
    private AppPreferences appPreferences;
    private TextView jobNumberTextView, orderNoTextView, descTextView, areaTextView;
    private TextView tvCancel, tvNext;
    private TextView tvCancelP, tvSaveP;
    private FrameLayout relQtyFl;
    private EditText etRelQty;
    private CheckBox cbNo;
    private RecyclerView recyclerView;
    private BuyoutReleaseOrderDetailAdapter adapter;
    private ArrayList<GetBuyoutOrderItemData> listBuyoutData;
    private GetBuyoutOrderData selectedOrderData;
    private GetBuyoutOrderItemInfo selectedOrderitemInfo;
    private JobData jobData;
    /**
     * pageno is the page the next request asks for; it starts at 1 and loadMoreBuyoutOrderList
     * raises it before each further request.
     */
    private int pageno = 1, totalpage = 1;
    /**
     * Set when a request goes out and cleared only when a non-empty page arrives, so scroll events
     * cannot start overlapping requests.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyout_release_detail_order);
        reference = this;

        Bundle extras = getIntent().getExtras();
        appPreferences = new AppPreferences(this);

        // The selected job is kept in preferences as a JSON string; a null or empty value leaves
        // jobData null, and initObjects then shows the job_not_found text.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        // The previous screen passes the order as JSON under selectedBuyoutOrder; both initObjects
        // and the item request read selectedOrderData, so this screen expects that extra.
        if (extras != null && extras.containsKey("selectedBuyoutOrder")) {
            selectedOrderData = new Gson().fromJson(extras.getString("selectedBuyoutOrder"), GetBuyoutOrderData.class);
        }

        // initObjects must run first because it creates the adapter that responseResult appends
        // the first page to.
        initObjects();
        getBuyoutOrderList();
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
            // Html.fromHtml renders any markup or entities in the job name instead of showing them
            // literally.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        orderNoTextView = findViewById(R.id.orderNoTextView);
        descTextView = findViewById(R.id.descTextView);
        areaTextView = findViewById(R.id.areaTextView);
        orderNoTextView.setText(selectedOrderData.getOrderNo());
        descTextView.setText(selectedOrderData.getDescription());
        areaTextView.setText(selectedOrderData.getArea());

        TextView headerTextView = findViewById(R.id.headerTextView);
        // On phones the title string goes through Html.fromHtml, so markup in it is rendered;
        // tablets show the string as it is.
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

        // Overlay holding the release quantity editor; tapping its background closes it without
        // saving, and its tag carries the item being edited.
        relQtyFl = findViewById(R.id.flRelQty);
        relQtyFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                relQtyFl.setVisibility(View.GONE);
            }
        });

        etRelQty = findViewById(R.id.etRelQty);
        etRelQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher rewrites the field with thousands separators after every edit.
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                // Removing the watcher before setText keeps its own edit from calling
                // afterTextChanged again; it is added back at the end even when parsing fails.
                etRelQty.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Commas are stripped and the digits re-grouped, so typing 1234567 shows
                    // 1,234,567; empty or non-numeric text throws NumberFormatException and is
                    // left as typed.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    etRelQty.setText(formattedString);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    etRelQty.setSelection(etRelQty.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etRelQty.addTextChangedListener(this);
            }
        });

        tvCancelP = findViewById(R.id.tvCancelP);
        tvSaveP = findViewById(R.id.tvSaveP);

        tvCancelP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                relQtyFl.setVisibility(View.GONE);
            }
        });

        tvSaveP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds the comma-grouped text from the watcher, so the commas must go
                // before parsing. A number past the int range, which the long-based watcher
                // accepts, is kept as the largest int, still more than any order holds.
                String releaseQty = etRelQty.getText().toString().trim();
                if (releaseQty.contains(",")) {
                    releaseQty = releaseQty.replaceAll(",", "");
                }
                if (!releaseQty.isEmpty()) {
                    // The item comes from the overlay tag set in onBuyoutItemClick, so Save always
                    // applies to the row that opened the overlay.
                    final GetBuyoutOrderItemData item = (GetBuyoutOrderItemData) relQtyFl.getTag();
                    item.getRow().setSelected(true);
                    item.getRow().setNewReleaseQty((int) Math.min(Long.parseLong(releaseQty), Integer.MAX_VALUE));

                    // The list and adapter update is posted to run after the current click
                    // callback finishes.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            // item.getPosition() is used as the index into both the backing list
                            // and the adapter.
                            listBuyoutData.set(item.getPosition(), item);
                            adapter.updateData(item.getPosition(), item);
                            relQtyFl.setVisibility(View.GONE);
                        }
                    });
                } else {
                    hideKeyboard();
                    CommonFunctions.displayDialog(BuyoutReleaseOrderDetailActivity.this, "Please enter the value of release quantity.");
                }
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
                // Next needs at least one selected row; otherwise the user is told to enter a
                // quantity.
                if (containsSelected(listBuyoutData, true)) {
                    Map<String, Object> orderData = new HashMap<>();
                    orderData.put("job_id", jobData.getJobId());
                    // The order_id field carries the order's material id, the same value the item
                    // request sends as materialId.
                    orderData.put("order_id", selectedOrderData.getMaterialId());
                    orderData.put("order_number", selectedOrderData.getOrderNo());
                    orderData.put("instruction", "");

                    ArrayList<Map<String, Object>> items = new ArrayList<>();
                    for (GetBuyoutOrderItemData itemData : listBuyoutData) {
                        // Only selected rows are sent; release_qty is what was released before and
                        // new_release_qty is what this screen sets.
                        if (itemData.getRow().isSelected()) {
                            Map<String, Object> orderItem = new HashMap<>();
                            orderItem.put("id", itemData.getRow().getId());
                            orderItem.put("item_name", itemData.getRow().getItemName());
                            orderItem.put("item_no", itemData.getRow().getItemNo());
                            orderItem.put("lead_time", itemData.getRow().getLeadTime());
                            orderItem.put("material_item_id", itemData.getRow().getMaterialItemId());
                            orderItem.put("pid", itemData.getRow().getPid());
                            orderItem.put("quantity", itemData.getRow().getQuantity());
                            orderItem.put("release_qty", itemData.getRow().getReleaseQty());
                            orderItem.put("new_release_qty", itemData.getRow().getNewReleaseQty());
                            items.add(orderItem);
                        }
                    }
                    orderData.put("items", items);

                    // Three JSON extras go to the email screen: the order as received, the last
                    // item-list reply, and the payload built above.
                    Intent intent = new Intent(BuyoutReleaseOrderDetailActivity.this, BuyoutReleaseOrderEmailActivity.class);
                    intent.putExtra("selectedBuyoutOrder", new Gson().toJson(selectedOrderData));
                    intent.putExtra("selectedBuyoutOrderItemInfo", new Gson().toJson(selectedOrderitemInfo));
                    intent.putExtra("selectedBuyoutOrderUpdated", new Gson().toJson(orderData));
                    startActivity(intent);
                } else {
                    CommonFunctions.displayDialog(BuyoutReleaseOrderDetailActivity.this, "You must enter at least one qty value.");
                }
            }
        });

        cbNo = findViewById(R.id.cbNo);
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no rows loaded the checkbox changes nothing.
                if (listBuyoutData.size() > 0) {
                    for (GetBuyoutOrderItemData item : listBuyoutData) {
                        // cbNo selects or clears every loaded row at once.
                        item.getRow().setSelected(isChecked);
                        if (isChecked) {
                            // A checked row defaults to the remaining quantity, clamped at zero:
                            // 10 ordered and 4 released gives 6, while 3 ordered and 5 released
                            // gives 0.
                            int diff = item.getRow().getQuantity() - item.getRow().getReleaseQty();
                            item.getRow().setNewReleaseQty(diff >= 0 ? diff : 0);
                        } else {
                            // Unchecking resets the new quantity to zero so cleared rows carry no
                            // leftover value.
                            item.getRow().setNewReleaseQty(0);
                        }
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
        listBuyoutData = new ArrayList<>();
        adapter = new BuyoutReleaseOrderDetailAdapter(listBuyoutData, new BuyoutReleaseOrderDetailAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(int position, GetBuyoutOrderItemData item) {
                // The editor opens with the saved value for a selected row, or the remaining
                // quantity (never below zero) for an unselected one.
                if (item.getRow().isSelected()) {
                    etRelQty.setText("" + item.getRow().getNewReleaseQty());
                } else {
                    int diff = item.getRow().getQuantity() - item.getRow().getReleaseQty();
                    etRelQty.setText(diff >= 0 ? "" + diff : "0");
                }
                // The tag links the overlay to this item so tvSaveP knows which row to update.
                relQtyFl.setTag(item);
                relQtyFl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckBoxChanged(final int position, final GetBuyoutOrderItemData item, boolean isChecked) {
                // The same defaulting rule as cbNo, applied to one row.
                item.getRow().setSelected(isChecked);
                if (isChecked) {
                    int diff = item.getRow().getQuantity() - item.getRow().getReleaseQty();
                    item.getRow().setNewReleaseQty(diff >= 0 ? diff : 0);
                } else {
                    item.getRow().setNewReleaseQty(0);
                }

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        listBuyoutData.set(position, item);
                        adapter.updateData(position, item);
                    }
                });
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The item reply has no page count: once the last item is fully visible the next
                // page is asked for, until a page comes back empty and isLoading stays set.
                if (!isLoading && layoutManager != null
                        && layoutManager.findLastCompletelyVisibleItemPosition() == listBuyoutData.size() - 1) {
                    loadMoreBuyoutOrderList();
                }
            }
        });
    }

    /**
     * Returns true at the first non-null item whose selected flag equals isSelected; an empty
     * collection returns false.
     */
    public boolean containsSelected(final Collection<GetBuyoutOrderItemData> itemList, boolean isSelected) {
        for (GetBuyoutOrderItemData item : itemList) {
            if (item != null && item.getRow().isSelected() == isSelected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open quantity overlay and only asks to leave the screen when no
        // overlay is shown.
        if (relQtyFl.getVisibility() != View.VISIBLE) {
            attemptClose();
        } else {
            relQtyFl.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose; Yes finishes the
     * screen and drops all selections.
     */
    public void attemptClose() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("This data will be lost. Are you sure?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view it does nothing, and any
     * exception is ignored.
     */
    public void hideKeyboard() {
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void responseResult(Object object) {
        if (object instanceof GetBuyoutOrderItemInfo) {
            GetBuyoutOrderItemInfo itemInfo = (GetBuyoutOrderItemInfo) object;
            // Stored before the status check, so the email screen gets the last reply received,
            // whatever its status.
            selectedOrderitemInfo = itemInfo;

            Log.d("Buyout Detail Response", itemInfo.toString());

            // Status 1 marks success; an empty or missing page leaves isLoading set, which stops
            // further scroll paging.
            if (itemInfo.getStatus() == 1) {
                ArrayList<GetBuyoutOrderItemData> listdata = itemInfo.getData().getOrderItems();
                if (listdata != null && listdata.size() > 0) {
                    // Each page is appended to what the adapter already holds.
                    adapter.addNewData(listdata);
                    isLoading = false;
                }
            }
        }
    }

    /**
     * Returns paging to its starting state: page 1, not loading, and an empty adapter.
     */
    private void initialBuyoutOrderList() {
        pageno = 1;
        isLoading = false;
        adapter.clearAllData();
    }

    public void getBuyoutOrderList() {
        try {
            // Set before the request is built so scroll events during the call do not request the
            // same page again.
            isLoading = true;
            Map<String, String> postParams = new HashMap<>();
            postParams.put("action", "OrderItemList");
            postParams.put("jobId", jobData.getJobId());
            postParams.put("materialId", selectedOrderData.getMaterialId());
            // The page number is sent as a string, as every parameter in this map is.
            postParams.put("pageNo", ""+pageno);
            postParams.put("token", CommonFunctions.getSessionToken(this));

            // Keep the session token out of the log
            Map<String, String> loggedParams = new HashMap<>(postParams);
            loggedParams.remove("token");
            Log.d("Buyout Detail Request", loggedParams.toString());

            // The activity is passed to the caller, and as a ResponseResult the reply reaches it
            // through responseResult.
            new VolleyJSONCaller(this, "OrderItemList", "https://buyout-api.example/api/mobile-api", postParams, Request.Method.POST).execute();
        } catch (Exception e) {
            // Any failure here, such as a missing job or order, is only printed and leaves
            // isLoading set.
            e.printStackTrace();
        }
    }

    private void loadMoreBuyoutOrderList() {
        // The page number is raised before the request, so a request that fails still leaves it
        // advanced.
        pageno++;
        getBuyoutOrderList();
    }
}
