/*
 * Builds the screen where a user creates or edits a buyout or commodity material order for the job
 * saved in preferences, then saves it to the server or hands it to the email screen. Loading is a
 * fixed chain: getAllList checks the connection and asks for units of measure, and the UOM reply
 * asks for the part list. For an existing order, the part reply then asks for the order's rows.
 * All replies arrive in responseResult, which branches on the result's type. Order rows live in
 * listOrderSubmit and are edited through two popup panels that share selectedOrderSubmitItem as
 * the row being worked on. The part dropdown is rebuilt after each change so that it offers only
 * parts no row uses yet.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.OrderCommoditySubmitAdapter;
import com.weltevo.timeclock.adapters.OrderItemDataAdapter;
import com.weltevo.timeclock.adapters.OrderItemUOMDataAdapter;
import com.weltevo.timeclock.adapters.OrderNotesAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetBuyoutOrderItemData;
import com.weltevo.timeclock.model.GetBuyoutOrderItemInfo;
import com.weltevo.timeclock.model.GetOrderNewItemListData;
import com.weltevo.timeclock.model.GetOrderNewItemListInfo;
import com.weltevo.timeclock.model.GetOrderSubmitInfo;
import com.weltevo.timeclock.model.GetOrderSubmitItem;
import com.weltevo.timeclock.model.GetOrderSubmitNotesItem;
import com.weltevo.timeclock.model.GetOrderUOMListData;
import com.weltevo.timeclock.model.GetOrderUOMListInfo;
import com.weltevo.timeclock.model.JobData;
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

/**
 * Network results come back through the ResponseResult callback, because each VolleyJSONCaller is
 * given this activity as its receiver.
 */
public class OrderCommodityDetailActivity extends AppCompatActivity implements Constants, ResponseResult {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    private static OrderCommodityDetailActivity reference;
    private JobData jobData;
    private TextView jobNumberTextView, tvOrderNo;
    private AppPreferences appPreferences;
    /**
     * An order_id of "0" means a new order, and is_buyout "1" means a buyout order. All of these
     * are compared as strings with equalsIgnoreCase.
     */
    private String is_buyout = "1", order_id = "0", order_no = "", order_po_no = "";
    /**
     * is_order_temp is 1 for an order saved for later that can still be edited. total_temp_order
     * is the count of such orders, passed in by the caller.
     */
    private int is_order_temp = 0, total_temp_order = 0;
    /**
     * Set to true when a UOM or part list request starts, and back to false at the end of every
     * responseResult call.
     */
    private boolean isLoading = false;

    private TextView tvAddItem, tvSaveLater, tvSendOrder, tvCancel;
    private RecyclerView recyclerView, recyclerViewL;
    private FrameLayout flPopup;
    private LinearLayout llNewItem, llNotes;

    private EditText etPONo, etItemNo, etQty, etNotes, etNotesL;
    private AutoCompleteTextView etPartDesc, etUOM;

    /**
     * The row adapter is built over this same list object, so every add, remove or set on it must
     * be followed by an adapter notify call.
     */
    private ArrayList<GetOrderSubmitItem> listOrderSubmit;
    private OrderCommoditySubmitAdapter adapter;
    /**
     * The row the open popup edits. addItem makes a fresh object that is not yet in
     * listOrderSubmit, a row click points this at an existing row, and resetItem sets it back to
     * null.
     */
    private GetOrderSubmitItem selectedOrderSubmitItem;
    /**
     * The part and UOM of the row being edited, as they were when its popup opened. The popup's
     * dropdowns pick into the row itself, so cancel puts these back.
     */
    private GetOrderNewItemListData editedPart;
    private GetOrderUOMListData editedUOM;

    /**
     * After a notes click, this points at the clicked row's own notes list rather than a copy.
     */
    private ArrayList<GetOrderSubmitNotesItem> listSelectedNotes;
    private OrderNotesAdapter orderNotesAdapter;

    /**
     * listAllOrderItems holds every part the server returned. listOrderItems holds what is left
     * once parts already used by rows are removed, and it feeds the part dropdown.
     */
    private ArrayList<GetOrderNewItemListData> listOrderItems, listAllOrderItems;
    private OrderItemDataAdapter orderItemDataAdapter;
    /**
     * Replaced by the server list on each successful UOM reply. It is used to match a part's unit
     * text to a UOM entry.
     */
    private ArrayList<GetOrderUOMListData> listOrderUOM;
    private OrderItemUOMDataAdapter orderItemUOMDataAdapter;

    /**
     * Kept in a field so the auto-close timer task can dismiss the success dialog before
     * finishing.
     */
    AlertDialog dialog = null;

    public static OrderCommodityDetailActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commodity_detail);

        // Published here so getInstance returns this activity from now until onDestroy.
        reference = OrderCommodityDetailActivity.this;

        Bundle extras = getIntent().getExtras();

        appPreferences = new AppPreferences(this);

        // The selected job is stored as JSON. When it is absent, jobData stays null and the header
        // shows the job-not-found text.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        // Each extra is read only if its key is present, so any missing value keeps the default
        // set on its field.
        if (extras != null && extras.containsKey("isBuyout")) {
            is_buyout = extras.getString("isBuyout");
        }

        if (extras != null && extras.containsKey("orderId")) {
            order_id = extras.getString("orderId");
        }

        if (extras != null && extras.containsKey("orderNo")) {
            order_no = extras.getString("orderNo");
        }

        if (extras != null && extras.containsKey("orderPoNo")) {
            order_po_no = extras.getString("orderPoNo");
        }

        if (extras != null && extras.containsKey("isOrderTemp")) {
            is_order_temp = extras.getInt("isOrderTemp");
        }

        if (extras != null && extras.containsKey("totalTempOrder")) {
            total_temp_order = extras.getInt("totalTempOrder");
        }

        // Must run after the extras are read, because the header text, order number and PO field
        // depend on order_id and is_buyout.
        initObjects();

        // Buyout orders never offer Send order, whether new or existing.
        if (is_buyout.equalsIgnoreCase("1")) {
            tvSendOrder.setVisibility(View.GONE);
        }

        // An existing order that is not temp is read-only. The PO field is disabled and the add,
        // send and save-later buttons are hidden; editItem and the row notes and delete handlers
        // apply the same test.
        if (!order_id.equalsIgnoreCase("0") && is_order_temp == 0) {
            etPONo.setEnabled(false);
            tvAddItem.setVisibility(View.GONE);
            tvSendOrder.setVisibility(View.GONE);
            tvSaveLater.setVisibility(View.GONE);
        }

        // Once three or more orders are saved as temp, only a temp order being edited keeps Save
        // for later. For example, total_temp_order 3 with a new order (is_order_temp 0) hides the
        // button.
        if (total_temp_order >= 3 && is_order_temp == 0) {
            tvSaveLater.setVisibility(View.GONE);
        }

        // Starts the load chain. Rows from the server can only be matched to parts once both the
        // UOM and part lists are in.
        getAllList();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clearing the static reference stops getInstance from handing out a destroyed
            // activity.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void initObjects() {
        etPONo = findViewById(R.id.etEnterPoNo);

        jobNumberTextView = findViewById(R.id.jobNumberTextView);

        // The job name and number pass through Html.fromHtml, so any markup in them is rendered
        // rather than shown as text.
        if (jobData != null) {
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        tvOrderNo = findViewById(R.id.tvOrderNo);

        TextView headerTextView = findViewById(R.id.headerTextView);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // The header depends on edit versus new and buyout versus commodity. On phones the title
        // string is rendered as HTML; on tablets it is shown as-is.
        if (!order_id.equalsIgnoreCase("0")) {
            if (is_buyout.equalsIgnoreCase("1")) {
                if (isTablet) {
                    headerTextView.setText(getString(R.string.title_buyout_edit));
                } else {
                    headerTextView.setText(Html.fromHtml(getString(R.string.title_buyout_edit)));
                }
            } else {
                if (isTablet) {
                    headerTextView.setText(getString(R.string.title_commodity_edit));
                } else {
                    headerTextView.setText(Html.fromHtml(getString(R.string.title_commodity_edit)));
                }
            }

            // For example, order_no "1042" on a temp order shows "1042 (Temp)".
            tvOrderNo.setText(order_no + (is_order_temp == 1 ? " (Temp)" : ""));

            etPONo.setText(order_po_no);
        } else {
            if (is_buyout.equalsIgnoreCase("1")) {
                if (isTablet) {
                    headerTextView.setText(getString(R.string.title_buyout_new));
                } else {
                    headerTextView.setText(Html.fromHtml(getString(R.string.title_buyout_new)));
                }
            } else {
                if (isTablet) {
                    headerTextView.setText(getString(R.string.title_commodity_new));
                } else {
                    headerTextView.setText(Html.fromHtml(getString(R.string.title_commodity_new)));
                }
            }

            tvOrderNo.setText("New Order");
        }

        ImageView ivMenu = findViewById(R.id.ivMenu);
        // The menu icon becomes a back arrow that goes through the same unsaved-data check as the
        // back key.
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptClose();
            }
        });

        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        tvAddItem = findViewById(R.id.tvAddItem);
        tvAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItem();
            }
        });

        flPopup = findViewById(R.id.flPopup);

        llNewItem = findViewById(R.id.llNewItem);
        llNotes = findViewById(R.id.llNotes);

        etItemNo = findViewById(R.id.etItemNo);
        // Display only; it shows the row's index, which comes from the row.
        etItemNo.setEnabled(false);
        etPartDesc = findViewById(R.id.etPartDesc);
        // Together with showDropDown on focus and the watcher below, this lets the part list open
        // without the user typing anything first.
        etPartDesc.setThreshold(0);
        etUOM = findViewById(R.id.etUOM);
        etQty = findViewById(R.id.etQTY);
        etNotes = findViewById(R.id.etNote);
        etNotesL = findViewById(R.id.etNoteL);

        listOrderItems = new ArrayList<>();
        orderItemDataAdapter = new OrderItemDataAdapter(OrderCommodityDetailActivity.this, R.layout.activity_order_commodity_detail, R.id.name, listOrderItems);

        etPartDesc.setAdapter(orderItemDataAdapter);
        etPartDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {
                // The pick is written straight into the row being edited, which is why Cancel
                // restores editedPart. The UOM is then set to the entry whose unit text matches
                // the part's unit.
                GetOrderNewItemListData selData = (GetOrderNewItemListData) parent.getItemAtPosition(position);

                selectedOrderSubmitItem.setSelGetOrderNewItemListData(selData);

                // This loop does not stop at a match, so the last matching entry wins. With no
                // match, the earlier UOM selection and text stay as they were.
                for (GetOrderUOMListData listData : listOrderUOM) {
                    if (listData.getUnitOfMeasure().equalsIgnoreCase(selData.getUnitOfMeasure())) {
                        selectedOrderSubmitItem.setSelGetOrderUOMListData(listData);
                        etUOM.setText(listData.getUnitOfMeasure());
                    }
                }
            }
        });

        etPartDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the dropdown opens. On losing focus, a field holding only whitespace,
                // such as the placeholder space, is emptied.
                if (hasFocus) {
                    etPartDesc.showDropDown();
                } else {
                    if (etPartDesc.getText().toString().trim().isEmpty()) {
                        etPartDesc.getText().clear();
                    }
                }
            }
        });

        etPartDesc.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user erases everything while the field is focused, a single space is put
                // back. setText fires this watcher again, but the text is then no longer empty, so
                // it stops after one round.
                if (etPartDesc.isFocused()) {
                    if (etPartDesc.getText().toString().isEmpty()) {
                        etPartDesc.setText(" ");
                    }
                }
            }
        });

        listOrderUOM = new ArrayList<>();
        orderItemUOMDataAdapter = new OrderItemUOMDataAdapter(OrderCommodityDetailActivity.this, R.layout.activity_order_commodity_detail, R.id.name, listOrderUOM);

        etUOM.setAdapter(orderItemUOMDataAdapter);
        etUOM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {
                // Only the row's UOM selection changes; the part stays as chosen.
                GetOrderUOMListData selData = (GetOrderUOMListData) parent.getItemAtPosition(position);

                selectedOrderSubmitItem.setSelGetOrderUOMListData(selData);
            }
        });

        // Same focus handling as the part field: open the list on focus, and empty a blank field
        // when focus leaves.
        etUOM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etUOM.showDropDown();
                } else {
                    if (etUOM.getText().toString().trim().isEmpty()) {
                        etUOM.getText().clear();
                    }
                }
            }
        });

        etUOM.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same single-space placeholder as the part field, so a focused UOM field is never
                // left empty.
                if (etUOM.isFocused()) {
                    if (etUOM.getText().toString().isEmpty()) {
                        etUOM.setText(" ");
                    }
                }
            }
        });

        // Tapping the dimmed overlay only hides the keyboard; the popup stays open until Save or
        // Cancel.
        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        findViewById(R.id.tvSaveN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveItem();
            }
        });

        findViewById(R.id.tvCancelN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row already in the list, that is one being edited, gets its part and UOM
                // put back. A new row from addItem is simply dropped when resetItem clears the
                // selection.
                if (listOrderSubmit.contains(selectedOrderSubmitItem)) {
                    selectedOrderSubmitItem.setSelGetOrderNewItemListData(editedPart);
                    selectedOrderSubmitItem.setSelGetOrderUOMListData(editedUOM);
                }
                resetItem();
                hidePopup();
            }
        });

        findViewById(R.id.tvSaveL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveNotes();
            }
        });

        findViewById(R.id.tvCancelL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note text is discarded and the row's notes list is left as it was.
                resetNotes();
                hidePopup();
            }
        });

        tvSaveLater = findViewById(R.id.tvSaveLater);
        tvSaveLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one row. After confirmation, every row is sent, including unsaved
                // ones with id "0", because isDeleted is false.
                if (listOrderSubmit != null && listOrderSubmit.size() > 0) {
                    new AlertDialog.Builder(OrderCommodityDetailActivity.this)
                        .setTitle("Alert")
                        .setMessage("Do you want to save this order?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendSaveForLaterReport(false);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                } else {
                    CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Please add at least one item.");
                }
            }
        });

        tvSendOrder = findViewById(R.id.tvSendOrder);
        tvSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one row. Sending does not post to the server here; sendReport
                // opens the email screen with the order.
                if (listOrderSubmit != null && listOrderSubmit.size() > 0) {
                    new AlertDialog.Builder(OrderCommodityDetailActivity.this)
                            .setTitle("Alert")
                            .setMessage("Do you want to send this order now?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendReport();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Please add at least one item.");
                }
            }
        });

        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptClose();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        listOrderSubmit = new ArrayList<>();

        // Clicks on the part and on the quantity both open the item popup. editItem itself refuses
        // when the order is read-only.
        adapter = new OrderCommoditySubmitAdapter(listOrderSubmit, new OrderCommoditySubmitAdapter.OnSubmitItemClickListener() {
            @Override
            public void onPartsDescItemClick(int position, GetOrderSubmitItem item) {
                selectedOrderSubmitItem = item;

                editItem();
            }

            @Override
            public void onQtyItemClick(int position, GetOrderSubmitItem item) {
                selectedOrderSubmitItem = item;

                editItem();
            }

            @Override
            public void onNotesItemClick(int position, GetOrderSubmitItem item) {
                // Notes can be added only on a new or temp order. The panel shows the row's own
                // notes list object.
                if (order_id.equalsIgnoreCase("0") || is_order_temp == 1) {
                    selectedOrderSubmitItem = item;

                    orderNotesAdapter.clearAllData();

                    listSelectedNotes = selectedOrderSubmitItem.getNotes();

                    orderNotesAdapter.addNewData(listSelectedNotes);

                    showPopup(2);
                }
            }

            @Override
            public void onActionItemClick(int position, GetOrderSubmitItem item) {
                // Removing is allowed only on a new or temp order, and always after confirmation.
                if (order_id.equalsIgnoreCase("0") || is_order_temp == 1) {
                    new AlertDialog.Builder(OrderCommodityDetailActivity.this)
                            .setTitle("Alert")
                            .setMessage("Are you sure you want to remove this item?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A row with a server id is deleted through the server. The
                                    // loop counts saved rows, stopping at two, so the order keeps
                                    // at least one saved row. For example, ids "12" and "0" give a
                                    // count of 1 and are refused, while "12" and "15" give 2, so
                                    // the row is flagged and posted.
                                    if (!item.getId().equalsIgnoreCase("0")) {
                                        int cntNotDelItem = 0;

                                        for (GetOrderSubmitItem orderItem : listOrderSubmit) {
                                            if (!orderItem.getId().equalsIgnoreCase("0")) {
                                                cntNotDelItem++;
                                            }
                                            if (cntNotDelItem >= 2) {
                                                break;
                                            }
                                        }

                                        if (cntNotDelItem >= 2) {
                                            item.setIs_deleted("1");
                                            listOrderSubmit.set(position, item);
                                            // Posts without rows that have id "0". The reply
                                            // handler then removes the first flagged row from the
                                            // list.
                                            sendSaveForLaterReport(true);
                                        } else {
                                            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Unable to delete, at least one item needed");
                                        }
                                    } else {
                                        // A row never saved is only removed locally, and
                                        // updateItemsList puts its part back into the dropdown.
                                        listOrderSubmit.remove(position);
                                        adapter.notifyDataSetChanged();

                                        updateItemsList();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerViewL = findViewById(R.id.recyclerViewL);

        listSelectedNotes = new ArrayList<>();

        orderNotesAdapter = new OrderNotesAdapter(listSelectedNotes, new OrderNotesAdapter.OnBuyoutItemClickListener() {
            // Clicks on individual notes do nothing.
            @Override
            public void onBuyoutItemClick(int position, String value) {
            }
        });

        recyclerViewL.setHasFixedSize(true);
        recyclerViewL.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewL.setAdapter(orderNotesAdapter);
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the on-screen back arrow and Cancel.
        attemptClose();
    }

    /**
     * Type 1 is the item panel and type 2 the notes panel. Both are hidden first, so only one
     * shows at a time. Type 1 with no parts loaded starts a reload instead of showing the panel;
     * parts that rows have used up still show it.
     */
    public void showPopup(int type) {
        hidePopup();

        if (type == 1) {
            if (listAllOrderItems == null || listAllOrderItems.size() <= 0) {
                getAllList();
            } else {
                llNewItem.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            llNotes.setVisibility(View.VISIBLE);
        }

        // For type 1 with no parts loaded, the overlay still shows but with neither panel visible
        // while the lists reload.
        flPopup.setVisibility(View.VISIBLE);
    }

    public void hidePopup() {
        // Hiding the keyboard first keeps it from staying open over the main screen once the
        // panels are gone.
        hideKeyboard();

        llNewItem.setVisibility(View.GONE);
        llNotes.setVisibility(View.GONE);

        flPopup.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        try {
            // Works only when some view has focus, because its window token is needed. With
            // nothing focused, nothing happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Also sets the window so the keyboard stays hidden when focus returns to a text
                // field.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception exception) {
            // If hiding fails, focus is moved to the root layout instead.
            RelativeLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.requestFocus();
        }
    }

    public void attemptClose() {
        // Any row at all, saved or not, triggers the confirmation before the screen closes.
        if (listOrderSubmit != null && listOrderSubmit.size() > 0) {
            new AlertDialog.Builder(OrderCommodityDetailActivity.this)
                    .setTitle("Alert")
                    .setMessage("This data will be lost. Are you sure?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderCommodityDetailActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            OrderCommodityDetailActivity.this.finish();
        }
    }

    /**
     * Scrolls in two steps. First the last row is put at the top with offset 0 so it gets laid
     * out. Then, after layout, the offset becomes the list height minus that row's height so the
     * row sits at the bottom. For example, a list 800 px tall and a row 120 px tall give an offset
     * of 680.
     */
    private void scrollToBottom(final RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;

        layoutManager.scrollToPositionWithOffset(lastItemPosition, 0);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The view exists only once the first scroll has been laid out; if it is still
                // missing, the first position is kept.
                View lastView = layoutManager.findViewByPosition(lastItemPosition);

                if (lastView != null) {
                    int bottomMargin = recyclerView.getMeasuredHeight() - lastView.getMeasuredHeight();
                    layoutManager.scrollToPositionWithOffset(lastItemPosition, bottomMargin);
                }
            }
        });
    }

    /**
     * Clears the item popup fields and drops the selection. Cancel and Save both call this, so the
     * next popup starts empty.
     */
    public void resetItem() {
        etQty.getText().clear();
        etNotes.getText().clear();
        etUOM.getText().clear();
        etPartDesc.getText().clear();

        selectedOrderSubmitItem = null;
    }

    public void resetNotes() {
        etNotesL.getText().clear();
    }

    public void addItem() {
        // With no parts left to pick, a new order reloads the lists, while an existing order shows
        // a message instead, because the reload would not add parts to it.
        if (listOrderItems == null || listOrderItems.size() <= 0) {
            if (order_id.equalsIgnoreCase("0")) {
                getAllList();
            } else {
                CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Sorry. To add parts to this order, those parts must first be added to the Acme Material Database for this job. That is done from the web app.");
            }
        } else {
            // The row's index is 1-based and follows the current row count. For example, with
            // three rows the new one becomes item 4. The row joins the list only in saveItem.
            selectedOrderSubmitItem = new GetOrderSubmitItem();
            selectedOrderSubmitItem.setIndex(adapter.getItemCount() + 1);

            etItemNo.setText(String.format("%d", selectedOrderSubmitItem.getIndex()));
            etPartDesc.setEnabled(true);

            showPopup(1);
        }
    }

    public void editItem() {
        // Editing is open only for a new order or a temp order.
        if (order_id.equalsIgnoreCase("0") || is_order_temp == 1) {
            if (selectedOrderSubmitItem != null) {
                // The current part and UOM are saved before the popup opens, because dropdown
                // picks write straight into the row and Cancel must be able to undo them.
                editedPart = selectedOrderSubmitItem.getSelGetOrderNewItemListData();
                editedUOM = selectedOrderSubmitItem.getSelGetOrderUOMListData();
                etItemNo.setText(String.format("%d", selectedOrderSubmitItem.getIndex()));
                etQty.setText(selectedOrderSubmitItem.getQuantity());

                // Only the first note is shown in the item popup. Later notes are kept on the row
                // but are not editable here.
                if (selectedOrderSubmitItem.getNotes() != null && selectedOrderSubmitItem.getNotes().size() > 0) {
                    GetOrderSubmitNotesItem firstNote = selectedOrderSubmitItem.getNotes().get(0);
                    etNotes.setText(firstNote.getNote());
                }

                etPartDesc.setText(selectedOrderSubmitItem.getSelGetOrderNewItemListData() != null ? selectedOrderSubmitItem.getSelGetOrderNewItemListData().getLabel() : "");
                // On a temp order a row's part cannot change, only its quantity, UOM and first
                // note.
                if (!order_id.equalsIgnoreCase("0")) {
                    etPartDesc.setEnabled(false);
                }

                etUOM.setText(selectedOrderSubmitItem.getSelGetOrderUOMListData() != null ? selectedOrderSubmitItem.getSelGetOrderUOMListData().getUnitOfMeasure() : "");

                showPopup(1);
            }
        }
    }

    /**
     * Checks, in order, that a part and a UOM are chosen and that the quantity is neither empty
     * nor "0". The first failing check shows its message and leaves the popup open.
     */
    public void saveItem() {
        if (selectedOrderSubmitItem.getSelGetOrderNewItemListData() == null) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Please select a part description.");
            return;
        }

        if (selectedOrderSubmitItem.getSelGetOrderUOMListData() == null) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Please select a UOM.");
            return;
        }

        if (etQty.getText().toString().isEmpty() || etQty.getText().toString().trim().equalsIgnoreCase("0")) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Please enter a QTY.");
            return;
        }

        selectedOrderSubmitItem.setQuantity(etQty.getText().toString().trim());

        // The item popup's note is always the first note. It overwrites an existing first note, or
        // else becomes a one-note list, even when empty.
        ArrayList<GetOrderSubmitNotesItem> listNotesItem;
        if (selectedOrderSubmitItem.getNotes() != null && selectedOrderSubmitItem.getNotes().size() > 0) {
            listNotesItem = selectedOrderSubmitItem.getNotes();
            listNotesItem.get(0).setNote(etNotes.getText().toString().trim());
        } else {
            listNotesItem = new ArrayList<>();
            listNotesItem.add(new GetOrderSubmitNotesItem(etNotes.getText().toString().trim()));
        }
        selectedOrderSubmitItem.setNotes(listNotesItem);

        // Rows are keyed by part id. Any row with the same part id is replaced in place by the
        // selected object; the loop does not stop at the first match. With no match, the row is
        // appended.
        boolean isUpdate = false;

        int index = 0;
        for (GetOrderSubmitItem item : listOrderSubmit) {
            if (item.getSelGetOrderNewItemListData() != null && item.getSelGetOrderNewItemListData().getId().equalsIgnoreCase(selectedOrderSubmitItem.getSelGetOrderNewItemListData().getId())) {
                listOrderSubmit.set(index, selectedOrderSubmitItem);
                adapter.updateData(index, selectedOrderSubmitItem);
                isUpdate = true;
            }

            index++;
        }

        if (!isUpdate) {
            listOrderSubmit.add(selectedOrderSubmitItem);
            // The append is notified as a single insert at the end, then the list scrolls so the
            // new row is visible.
            adapter.notifyItemInserted(listOrderSubmit.size() - 1);
            scrollToBottom(recyclerView);
        }

        // resetItem clears the selection first, so it must come after the row is stored.
        // updateItemsList then removes the newly used part from the dropdown.
        resetItem();

        hidePopup();

        updateItemsList();
    }

    public void saveNotes() {
        // An empty field adds nothing. Otherwise the note is inserted at position 0, so the newest
        // note comes first and becomes the one the item popup shows.
        if (!etNotesL.getText().toString().isEmpty()) {
            ArrayList<GetOrderSubmitNotesItem> listNotesItem;
            if (selectedOrderSubmitItem.getNotes() != null && !selectedOrderSubmitItem.getNotes().isEmpty()) {
                listNotesItem = selectedOrderSubmitItem.getNotes();
            } else {
                listNotesItem = new ArrayList<>();
            }

            listNotesItem.add(0, new GetOrderSubmitNotesItem(etNotesL.getText().toString().trim()));

            selectedOrderSubmitItem.setNotes(listNotesItem);
        }

        resetNotes();

        hidePopup();
    }

    /**
     * Copies the full part list, removes every part a row uses, and replaces the dropdown contents
     * with what is left. Any exception is swallowed, for example when the part list has not loaded
     * yet, and the dropdown is then left as it was.
     */
    public void updateItemsList() {
        try {
            ArrayList<GetOrderNewItemListData> list = new ArrayList<>();

            for (GetOrderNewItemListData listAllData : listAllOrderItems) {
                list.add(listAllData);
            }

            for (GetOrderSubmitItem submitItem : listOrderSubmit) {
                list.removeIf(listItem -> submitItem.getSelGetOrderNewItemListData() != null && listItem.getId().equalsIgnoreCase(submitItem.getSelGetOrderNewItemListData().getId()));
            }

            listOrderItems.clear();
            orderItemDataAdapter.clearAll();
            // Leaves a single space in the part field, the same placeholder the focus and text
            // watchers use.
            etPartDesc.setText(" ");

            // The field now points at the filtered copy, so the server's full list stays only in
            // listAllOrderItems.
            listOrderItems = list;
            orderItemDataAdapter.addAll(list);
        } catch (Exception e) {

        }
    }

    /**
     * Each successful list reply moves the load chain one step on. Failures and empty lists show a
     * dialog and stop the chain there.
     */
    @Override
    public void responseResult(Object result) {
        if (result instanceof GetOrderNewItemListInfo) {
            GetOrderNewItemListInfo getOrderNewItemListResult = (GetOrderNewItemListInfo) result;
            Log.d("Item List Response", new Gson().toJson(getOrderNewItemListResult));

            if (getOrderNewItemListResult.getStatus() == 1) {
                ArrayList<GetOrderNewItemListData> list = getOrderNewItemListResult.getData().getItemList();

                if (list != null && list.size() > 0) {
                    // The adapter is emptied before refilling, so a repeated load does not list
                    // every part twice.
                    orderItemDataAdapter.clear();

                    // A separate copy is kept as the full list, because listOrderItems is later
                    // replaced by filtered copies.
                    listAllOrderItems = new ArrayList<>();
                    for (GetOrderNewItemListData listData : list) {
                        listAllOrderItems.add(listData);
                    }

                    listOrderItems = list;

                    orderItemDataAdapter.addAll(list);

                    // Rows of an existing order are fetched only now, so they can be matched
                    // against both loaded lists.
                    if (!order_id.equalsIgnoreCase("0")) {
                        getOrderDetailList();
                    }
                } else {
                    CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Sorry. To add parts to this order, those parts must first be added to the Acme Material Database for this job. That is done from the web app.");
                }
            } else {
                CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Sorry. To add parts to this order, those parts must first be added to the Acme Material Database for this job. That is done from the web app.");
            }
        } else if (result instanceof GetOrderUOMListInfo) {
            GetOrderUOMListInfo getOrderUOMListResult = (GetOrderUOMListInfo) result;
            Log.d("UOM List Response", new Gson().toJson(getOrderUOMListResult));

            if (getOrderUOMListResult.getStatus() == 1) {
                ArrayList<GetOrderUOMListData> list = getOrderUOMListResult.getData().getUomList();

                if (list != null && list.size() > 0) {
                    listOrderUOM = list;

                    // Emptied first, so a repeated load does not list every unit again.
                    orderItemUOMDataAdapter.clearAll();
                    orderItemUOMDataAdapter.addAll(list);

                    // The part list is requested only after the UOMs are in, because part picks
                    // and loaded rows look up their UOM in listOrderUOM.
                    getItemList();
                } else {
                    CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Sorry. To add parts to this order, those parts must first be added to the Acme Material Database for this job. That is done from the web app.");
                }
            } else {
                CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Sorry. To add parts to this order, those parts must first be added to the Acme Material Database for this job. That is done from the web app.");
            }
        } else if (result instanceof GetOrderSubmitInfo) {
            GetOrderSubmitInfo getOrderSubmitResult = (GetOrderSubmitInfo) result;
            Log.d("ORDER SUBMIT Response", new Gson().toJson(getOrderSubmitResult));

            if (getOrderSubmitResult.getStatus() == 1) {
                int removeIndex = 0;
                boolean isRemove = false;

                // Finds the first row flagged for deletion. If one is found, this reply belongs to
                // the delete flow rather than to a save.
                for (GetOrderSubmitItem item : listOrderSubmit) {
                    if (item.getIs_deleted().equalsIgnoreCase("1")) {
                        isRemove = true;
                        break;
                    }

                    removeIndex++;
                }

                if (isRemove) {
                    // Only that one row is removed, and its part goes back into the dropdown; the
                    // screen stays open.
                    listOrderSubmit.remove(removeIndex);
                    adapter.notifyDataSetChanged();

                    updateItemsList();
                }

                if (!isRemove) {
                    // After a plain save, the screen closes by itself after 3 × 1000 = 3000 ms
                    // unless OK is pressed first. OK cancels the timer and finishes at once.
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            finish();
                        }
                    };
                    timer.schedule(task, 3 * 1000);

                    dialog = new AlertDialog.Builder(OrderCommodityDetailActivity.this)
                            .setTitle("Success")
                            .setMessage("Save successfully")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    timer.cancel();
                                    finish();
                                }
                            })
                            .show();
                }
            } else {
                // On failure, the server's own message is shown.
                CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, getOrderSubmitResult.getMessage());
            }
        } else if (result instanceof GetBuyoutOrderItemInfo) {
            GetBuyoutOrderItemInfo getBuyoutOrderItemResult = (GetBuyoutOrderItemInfo) result;
            Log.d("Order Detail Response", new Gson().toJson(getBuyoutOrderItemResult));

            if (getBuyoutOrderItemResult.getStatus() == 1) {
                ArrayList<GetBuyoutOrderItemData> orderItems = getBuyoutOrderItemResult.getData().getOrderItems();

                if (orderItems != null && orderItems.size() > 0) {
                    // The server's rows replace the whole list. Each keeps its server id, so later
                    // deletes of it go through the server.
                    listOrderSubmit.clear();

                    for (GetBuyoutOrderItemData itemData : orderItems) {
                        GetOrderSubmitItem newItem = new GetOrderSubmitItem();
                        newItem.setId(itemData.getRow().getId());
                        newItem.setItem_id(itemData.getRow().getMaterialItemId());
                        newItem.setPtid(itemData.getRow().getPid());

                        // Maps the saved material item id to a loaded part. Its UOM is chosen by
                        // matching unit text, taking the first match. A row whose part is not in
                        // the list keeps no part or UOM selection, and is sent with the ids it
                        // was loaded with.
                        for (GetOrderNewItemListData newItemList : listOrderItems) {
                            if (itemData.getRow().getMaterialItemId().equalsIgnoreCase(newItemList.getId())) {
                                newItem.setSelGetOrderNewItemListData(newItemList);

                                for (GetOrderUOMListData listUOM : listOrderUOM) {
                                    if (listUOM.getUnitOfMeasure().equalsIgnoreCase(newItemList.getUnitOfMeasure())) {
                                        newItem.setSelGetOrderUOMListData(listUOM);
                                        break;
                                    }
                                }

                                break;
                            }
                        }

                        // The quantity is turned into a string with + "" because rows hold it as
                        // text.
                        newItem.setQuantity(itemData.getRow().getQuantity() + "");
                        // Notes are taken over as loaded, so the first of them shows in the item
                        // popup.
                        newItem.setNotes(itemData.getRow().getNotes());

                        listOrderSubmit.add(newItem);
                    }

                    adapter.notifyDataSetChanged();

                    scrollToBottom(recyclerView);

                    // Parts used by the loaded rows are removed from the dropdown.
                    updateItemsList();
                }
            }
        }

        // Reached for every result type, matched or not.
        isLoading = false;
    }

    // Request parameters for logging, with the session token masked
    private static String paramsForLog(Map<String, String> params) {
        // The map passed in is not changed, so the request itself still carries the real token.
        Map<String, String> copy = new HashMap<>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        return copy.toString();
    }

    // API
    public void getAllList() {
        // Without a connection, nothing is requested and the dialog is the only result.
        if (!CommonFunctions.isConnectedToInternet(OrderCommodityDetailActivity.this)) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Internet connection is not available or request timed out.");
        } else {
            getUOMList();
        }
    }

    public void getItemList() {
        try {
            // Any exception, such as a missing selected job, is printed and no request is sent.
            isLoading = true;

            Map<String, String> params = new HashMap<>();

            params.put("action", "newOrderItem");
            params.put("jobId", jobData.getJobId());
            params.put("keyword", "");
            // The part list is requested for the order's kind, buyout or commodity.
            params.put("is_buyout", is_buyout);
            params.put("token", CommonFunctions.getSessionToken(OrderCommodityDetailActivity.this));

            Log.d("Item List Request", paramsForLog(params));

            new VolleyJSONCaller(OrderCommodityDetailActivity.this, "newOrderItem", "https://materialapi.example/api/mobile-api", params, Request.Method.POST).execute();
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }

    public void getUOMList() {
        try {
            isLoading = true;

            Map<String, String> params = new HashMap<>();

            params.put("action", "getUOMList");
            // The UOM request carries the job id but not the order kind.
            params.put("jobId", jobData.getJobId());
            params.put("keyword", "");
            params.put("token", CommonFunctions.getSessionToken(OrderCommodityDetailActivity.this));

            Log.d("UOM List Request", paramsForLog(params));

            new VolleyJSONCaller(OrderCommodityDetailActivity.this, "getUOMList", "https://materialapi.example/api/mobile-api", params, Request.Method.POST).execute();
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }

    public void sendSaveForLaterReport(boolean isDeleted) {
        // Each row object is changed in place before sending, so the ids copied below stay on the
        // rows afterwards.
        if (!CommonFunctions.isConnectedToInternet(OrderCommodityDetailActivity.this)) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Internet connection is not available or request timed out.");
        } else {
            Map<String, String> params = new HashMap<>();

            params.put("action", "OrderSubmit");
            params.put("userId", appPreferences.getUserId());
            params.put("company_id", appPreferences.getCompanyId());
            params.put("is_buyout", is_buyout);
            params.put("token", CommonFunctions.getSessionToken(OrderCommodityDetailActivity.this));

            ArrayList<GetOrderSubmitItem> listSubmitItem = new ArrayList<>();

            // Before serialising, the ids are copied from the selected part and UOM into the item
            // fields. uom_id takes the UOM's label. A row with no part or UOM selection keeps the
            // ids it was loaded with.
            for (GetOrderSubmitItem item : listOrderSubmit) {
                if (item.getSelGetOrderNewItemListData() != null) {
                    item.setItem_id(item.getSelGetOrderNewItemListData().getId());
                    item.setPtid(item.getSelGetOrderNewItemListData().getPid());
                }
                if (item.getSelGetOrderUOMListData() != null) item.setUom_id(item.getSelGetOrderUOMListData().getLabel());

                // When isDeleted is true (the delete flow), rows with id "0" are left out.
                if (!isDeleted) {
                    listSubmitItem.add(item);
                } else {
                    if (!item.getId().equalsIgnoreCase("0")) {
                        listSubmitItem.add(item);
                    }
                }
            }

            Map<String, Object> orderData = new HashMap<>();

            // order_id goes in only for an existing order. Its absence marks a new order.
            if (!order_id.equalsIgnoreCase("0")) {
                orderData.put("order_id", order_id);
            }

            orderData.put("job_id", jobData.getJobId());
            orderData.put("po_number", etPONo.getText().toString().trim());
            // The whole order is sent as one JSON string in the orderData parameter, beside the
            // plain form fields.
            orderData.put("items", listSubmitItem);

            params.put("orderData", new Gson().toJson(orderData));

            Log.d("Order SFL Request", paramsForLog(params));

            new VolleyJSONCaller(OrderCommodityDetailActivity.this, "OrderSubmit", "https://materialapi.example/api/mobile-api", params, Request.Method.POST).execute();
        }
    }

    public void sendReport() {
        // Prepares rows like the save path does, but includes every row and sends no request. The
        // JSON goes to OrderEmailActivity with the order kind and number, and this screen stays
        // open underneath.
        if (!CommonFunctions.isConnectedToInternet(OrderCommodityDetailActivity.this)) {
            CommonFunctions.displayDialog(OrderCommodityDetailActivity.this, "Internet connection is not available or request timed out.");
        } else {
            ArrayList<GetOrderSubmitItem> listSubmitItem = new ArrayList<>();

            for (GetOrderSubmitItem item : listOrderSubmit) {
                if (item.getSelGetOrderNewItemListData() != null) {
                    item.setItem_id(item.getSelGetOrderNewItemListData().getId());
                    item.setPtid(item.getSelGetOrderNewItemListData().getPid());
                }
                if (item.getSelGetOrderUOMListData() != null) item.setUom_id(item.getSelGetOrderUOMListData().getLabel());

                listSubmitItem.add(item);
            }

            Map<String, Object> orderData = new HashMap<>();

            if (!order_id.equalsIgnoreCase("0")) {
                orderData.put("order_id", order_id);
            }

            orderData.put("job_id", jobData.getJobId());
            orderData.put("po_number", etPONo.getText().toString().trim());
            orderData.put("items", listSubmitItem);

            Intent intent = new Intent(OrderCommodityDetailActivity.this, OrderEmailActivity.class);
            intent.putExtra("selectedBuyoutOrder", new Gson().toJson(orderData));
            intent.putExtra("isBuyout", is_buyout);
            intent.putExtra("orderNo", order_no);
            startActivity(intent);
        }
    }

    /**
     * Requested from the part-list reply when the order already exists. The order id is sent as
     * materialId, and the rows come back as the buyout order item result.
     */
    public void getOrderDetailList() {
        try {
            Map<String, String> params = new HashMap<>();

            params.put("action", "OrderItemList");
            params.put("jobId", jobData.getJobId());
            params.put("materialId", order_id);
            params.put("isOrderItemScreen", "1");
            params.put("token", CommonFunctions.getSessionToken(OrderCommodityDetailActivity.this));

            Log.d("Order Detail Request", paramsForLog(params));

            new VolleyJSONCaller(OrderCommodityDetailActivity.this, "OrderItemList", "https://materialapi.example/api/mobile-api", params, Request.Method.POST).execute();
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }
}
