/*
 * Builds and edits a buyout or commodity order for the job saved in preferences, shown as a list
 * of part rows with three overlay panels for a row's part, notes and quantity breakdown. Loading
 * is a chain: getAllList asks for units of measure, their reply asks for the part list, and for an
 * existing order the part reply asks for the order's rows, so each later step can match against
 * lists the earlier one filled. Every reply arrives in responseResult, which picks its branch by
 * the reply's class. The panels all act on one shared row, selectedOrderSubmitItem, which a row
 * click or addItem sets and resetItem clears. Saving posts the whole row list as JSON, and the
 * quantity panel posts its breakdown rows the same way.
 */
package com.weltevo.timeclock;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.OrderBuyoutSubmitAdapter;
import com.weltevo.timeclock.adapters.OrderBuyoutSubmitQtyAdapter;
import com.weltevo.timeclock.adapters.OrderItemDataAdapter;
import com.weltevo.timeclock.adapters.OrderItemUOMDataAdapter;
import com.weltevo.timeclock.adapters.OrderNotesAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetBuyoutOrderItemData;
import com.weltevo.timeclock.model.GetBuyoutOrderItemInfo;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyData;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyInfo;
import com.weltevo.timeclock.model.GetOrderBuyoutQtyUpdateInfo;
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
import com.weltevo.timeclock.util.TextViewDrawableSize;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each request passes this activity as the VolleyJSONCaller callback, so every server reply comes
 * back through responseResult on this one instance.
 */
public class OrderBuyoutDetailActivity extends AppCompatActivity implements Constants, ResponseResult {

    //region Variable Declarations
    private static OrderBuyoutDetailActivity reference;

    /**
     * Shows the job name and number, or a job_not_found text when no job is saved.
     */
    private TextView jobNumberTextView;
    private TextView tvOrderNo;
    private TextView tvSaveLater;
    private TextView tvCancel;
    /**
     * Holds the PO number; it starts with the order's PO for an existing order and is sent trimmed
     * as po_number on every save.
     */
    private EditText etPONo;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewL;
    private RecyclerView recyclerViewQ;
    /**
     * Draws listOrderSubmit, the list it was built with, so changes to that list need a notify
     * call or updateData to show.
     */
    private OrderBuyoutSubmitAdapter adapter;
    private OrderNotesAdapter orderNotesAdapter;
    private OrderBuyoutSubmitQtyAdapter orderBuyoutSubmitQtyAdapter;

    /**
     * One overlay holds all three panels; showPopup and hidePopup toggle it together with them.
     */
    private FrameLayout flPopup;
    private LinearLayout llNewItem;
    private LinearLayout llNotes;
    private LinearLayout llQty;
    /**
     * Item panel fields; they are filled by addItem or editItem and cleared by resetItem.
     */
    private EditText etItemNo;
    private AutoCompleteTextView etPartDesc;
    private AutoCompleteTextView etUOM;
    private EditText etQty;
    private EditText etNotes;
    private EditText etNotesL;
    private TextView tvAddItem;
    /**
     * Every part the server returned for this job, kept apart so the dropdown can be rebuilt from
     * it after rows change.
     */
    private ArrayList<GetOrderNewItemListData> listAllOrderItems;
    /**
     * The parts still offered in the part dropdown, that is, the full list minus any part a row
     * already uses.
     */
    private ArrayList<GetOrderNewItemListData> listOrderItems;
    private OrderItemDataAdapter orderItemDataAdapter;
    /**
     * Units of measure from the server; part picks and loaded rows look up their unit here by
     * name.
     */
    private ArrayList<GetOrderUOMListData> listOrderUOM;
    private OrderItemUOMDataAdapter orderItemUOMDataAdapter;
    /**
     * The order's rows. A row whose id is "0" has not been saved on the server yet, and the delete
     * and quantity actions treat such rows as local only.
     */
    private ArrayList<GetOrderSubmitItem> listOrderSubmit;
    /**
     * Points at the notes of the row whose notes panel is open.
     */
    private ArrayList<GetOrderSubmitNotesItem> listSelectedNotes;
    /**
     * Breakdown rows for the quantity panel, always ending in one blank row for a new entry.
     */
    private ArrayList<GetOrderBuyoutQtyData> listOrderBuyoutQtyData;
    /**
     * Breakdown rows the user removed, marked with isDeleted "1", kept so the next quantity save
     * can send them.
     */
    private ArrayList<GetOrderBuyoutQtyData> listDelOrderBuyoutQtyData;
    /**
     * The row every panel acts on; it is null after resetItem, and saveItem, saveNotes and the
     * quantity replies read it without a null check.
     */
    private GetOrderSubmitItem selectedOrderSubmitItem;
    /**
     * The part and UOM of the row being edited, as they were when its popup opened. The popup's
     * dropdowns pick into the row itself, so cancel puts these back.
     */
    private GetOrderNewItemListData editedPart;
    private GetOrderUOMListData editedUOM;

    /**
     * "1" means a buyout order and any other value a commodity order; it picks the title and is
     * sent with the part list request and the save.
     */
    private String is_buyout = "1";
    /**
     * "0" stands for a new order; any other value is the server's order id, which locks part and
     * quantity edits and adds order_id to the save.
     */
    private String order_id = "0";
    private String order_no = "";
    private String order_po_no = "";
    private int is_order_temp = 0;

    /**
     * Set before the unit and part requests and cleared after every reply that reaches
     * responseResult.
     */
    private boolean isLoading = false;

    /**
     * Kept in a field so the auto-close timer after a save can dismiss the same success dialog.
     */
    AlertDialog dialog = null;

    // For Preference
    private AppPreferences appPreferences;
    private JobData jobData;
    //endregion

    //region Class Life cycle methods
    public static OrderBuyoutDetailActivity getInstance() {
        // Returns the running screen, or null once onDestroy has run.
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_buyout_detail);

        // Published before the extras are read, so getInstance sees this screen from the moment it
        // is created.
        reference = this;

        Bundle bundle = getIntent().getExtras();

        appPreferences = new AppPreferences(this);

        // The selected job is stored as JSON; without it jobData stays null and the header shows
        // the job_not_found text instead.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        // Each extra is optional, and a missing key leaves the default set on the field.
        if(bundle != null) {
            if(bundle.containsKey("isBuyout")) is_buyout = bundle.getString("isBuyout");
        }

        if(bundle != null) {
            if(bundle.containsKey("orderId")) order_id = bundle.getString("orderId");
        }

        if(bundle != null) {
            if(bundle.containsKey("orderNo")) order_no = bundle.getString("orderNo");
        }

        if(bundle != null) {
            if(bundle.containsKey("orderPoNo")) order_po_no = bundle.getString("orderPoNo");
        }

        if(bundle != null) {
            if(bundle.containsKey("isOrderTemp")) is_order_temp = bundle.getInt("isOrderTemp");
        }

        // Views and adapters must exist before the load chain starts, because the replies fill
        // those adapters.
        initObjects();

        // Starts the load chain of units, then parts, then, for an existing order, its rows.
        getAllList();
    }

    @Override
    protected void onDestroy() {
        try {
            // Drops the static reference so getInstance stops returning a finished screen.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Finds every view, fills the header, and wires each panel's buttons and lists; the popups and
     * the replies later rely on the adapters made here.
     */
    private void initObjects() {
        TextView tvAddN;
        TextView tvCancelN;
        TextView tvSaveL;
        TextView tvCancelL;
        TextView tvSaveQ;
        TextView tvCancelQ;

        etPONo = findViewById(R.id.etEnterPoNo);

        jobNumberTextView = findViewById(R.id.jobNumberTextView);

        if(jobData != null) {
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        tvOrderNo = findViewById(R.id.tvOrderNo);

        TextView tvTitle = findViewById(R.id.headerTextView);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        // The title depends on both new versus existing order and buyout versus commodity, giving
        // four strings. Phones pass the string through Html.fromHtml, so any markup in it renders
        // there, while tablets show it as plain text.
        if(!order_id.equalsIgnoreCase("0")) {
            if(is_buyout.equalsIgnoreCase("1")) {
                if(isTablet) {
                    tvTitle.setText(getString(R.string.title_buyout_edit));
                } else {
                    tvTitle.setText(Html.fromHtml(getString(R.string.title_buyout_edit)));
                }
            } else {
                if(isTablet) {
                    tvTitle.setText(getString(R.string.title_commodity_edit));
                } else {
                    tvTitle.setText(Html.fromHtml(getString(R.string.title_commodity_edit)));
                }
            }
            tvOrderNo.setText(order_no);
            etPONo.setText(order_po_no);
        } else {
            if(is_buyout.equalsIgnoreCase("1")) {
                if(isTablet) {
                    tvTitle.setText(getString(R.string.title_buyout_new));
                } else {
                    tvTitle.setText(Html.fromHtml(getString(R.string.title_buyout_new)));
                }
            } else {
                if(isTablet) {
                    tvTitle.setText(getString(R.string.title_commodity_new));
                } else {
                    tvTitle.setText(Html.fromHtml(getString(R.string.title_commodity_new)));
                }
            }
            // A new order has no number yet, so a fixed label stands in its place.
            tvOrderNo.setText("New Order");
        }

        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);

        // The back arrow goes through the same confirm step as the Cancel button and the system
        // back key.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptClose();
            }
        });

        View mainLayout = findViewById(R.id.mainLayout);
        // A tap on the background only hides the keyboard.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        tvAddItem = findViewById(R.id.tvAddItem);
        tvAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItem();
            }
        });

        flPopup = findViewById(R.id.flPopup);

        llNewItem = findViewById(R.id.llNewItem);
        llNotes = findViewById(R.id.llNotes);
        llQty = findViewById(R.id.llQty);

        etItemNo = findViewById(R.id.etItemNo);
        // The item number is display only; addItem and editItem write it.
        etItemNo.setEnabled(false);

        etPartDesc = findViewById(R.id.etPartDesc);
        // A threshold of zero lets the dropdown list every part with no text typed, which the
        // focus listener below relies on.
        etPartDesc.setThreshold(0);
        etUOM = findViewById(R.id.etUOM);
        etQty = findViewById(R.id.etQTY);
        etNotes = findViewById(R.id.etNote);

        etNotesL = findViewById(R.id.etNoteL);

        listOrderItems = new ArrayList<>();
        orderItemDataAdapter = new OrderItemDataAdapter(this,
                R.layout.activity_order_buyout_detail, R.id.name, listOrderItems);
        etPartDesc.setAdapter(orderItemDataAdapter);
        // Picking a part stores it on the current row and preselects the unit whose name matches
        // the part's unit. The loop does not stop at a match, so when two units share a name the
        // last one wins and fills the UOM field.
        etPartDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GetOrderNewItemListData model = (GetOrderNewItemListData) adapterView.getItemAtPosition(i);
                selectedOrderSubmitItem.setSelGetOrderNewItemListData(model);

                for(GetOrderUOMListData modelUOM : listOrderUOM) {
                    if(modelUOM.getUnitOfMeasure().equalsIgnoreCase(model.getUnitOfMeasure())) {
                        selectedOrderSubmitItem.setSelGetOrderUOMListData(modelUOM);
                        etUOM.setText(modelUOM.getUnitOfMeasure());
                    }
                }
            }
        });
        // Gaining focus opens the full list. Losing focus clears text that is only spaces, such as
        // the single space the watcher below puts in.
        etPartDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    etPartDesc.showDropDown();
                } else {
                    if(etPartDesc.getText().toString().trim().isEmpty()) {
                        etPartDesc.getText().clear();
                    }
                }
            }
        });
        etPartDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the field has focus, an emptied field gets a single space back, so the
                // field keeps some text in it; the blur handler above removes that space again.
                if (etPartDesc.isFocused() && etPartDesc.getText().toString().isEmpty()) {
                    etPartDesc.setText(" ");
                }
            }
        });

        listOrderUOM = new ArrayList<>();
        orderItemUOMDataAdapter = new OrderItemUOMDataAdapter(this,
                R.layout.activity_order_buyout_detail, R.id.name, listOrderUOM);
        etUOM.setAdapter(orderItemUOMDataAdapter);
        // Picking a unit only sets the row's unit; the part stays as it was.
        etUOM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GetOrderUOMListData model = (GetOrderUOMListData) adapterView.getItemAtPosition(i);
                selectedOrderSubmitItem.setSelGetOrderUOMListData(model);
            }
        });
        // Same focus handling as the part field: open the list on focus, clear whitespace on blur.
        etUOM.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    etUOM.showDropDown();
                } else {
                    if(etUOM.getText().toString().trim().isEmpty()) {
                        etUOM.getText().clear();
                    }
                }
            }
        });
        etUOM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same as the part field: an emptied, focused field gets a single space that blur
                // later clears.
                if (etUOM.isFocused() && etUOM.getText().toString().isEmpty()) {
                    etUOM.setText(" ");
                }
            }
        });

        // A tap on the overlay's backdrop hides the keyboard but leaves the panel open; only the
        // panel buttons close it.
        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        tvAddN = findViewById(R.id.tvSaveN);
        tvAddN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveItem();
            }
        });

        tvCancelN = findViewById(R.id.tvCancelN);
        tvCancelN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a row already in the list gets its part and unit back from the snapshot
                // editItem took, since the dropdowns wrote straight into that row. A new row from
                // addItem is not in the list, so resetItem simply drops it.
                if (listOrderSubmit.contains(selectedOrderSubmitItem)) {
                    selectedOrderSubmitItem.setSelGetOrderNewItemListData(editedPart);
                    selectedOrderSubmitItem.setSelGetOrderUOMListData(editedUOM);
                }
                resetItem();
                hidePopup();
            }
        });

        tvSaveL = findViewById(R.id.tvSaveL);
        tvSaveL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveNotes();
            }
        });

        tvCancelL = findViewById(R.id.tvCancelL);
        tvCancelL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the notes panel discards the typed text and leaves the row's notes
                // unchanged.
                resetNotes();
                hidePopup();
            }
        });

        tvSaveQ = findViewById(R.id.tvSaveQ);
        tvSaveQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                saveAllQty();
            }
        });

        tvCancelQ = findViewById(R.id.tvCancelQ);
        tvCancelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the quantity panel throws away its rows and pending deletions without
                // sending anything.
                resetQty();
                hidePopup();
            }
        });

        //region Attaching Submit ListView + Adapter
        tvSaveLater = findViewById(R.id.tvSaveLater);
        tvSaveLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs at least one row; it asks for confirmation and then sends every row
                // with isDeleted false.
                if(listOrderSubmit != null && listOrderSubmit.size() > 0){
                    new AlertDialog.Builder(OrderBuyoutDetailActivity.this)
                            .setTitle("Alert")
                            .setMessage("Do you want to save this order?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendSaveForLaterReport(false);
                                }
                            })
                            .setNegativeButton("No",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    CommonFunctions.displayDialog(OrderBuyoutDetailActivity.this, "Please add at least one item.");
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

        listOrderSubmit = new ArrayList<>();
        // The adapter works on listOrderSubmit itself, so changes made here show after a notify
        // call.
        adapter = new OrderBuyoutSubmitAdapter(listOrderSubmit, new OrderBuyoutSubmitAdapter.OnSubmitItemClickListener() {
            @Override
            public void onPartsDescItemClick(int position, GetOrderSubmitItem item) {
                selectedOrderSubmitItem = item;
                editItem();
            }

            @Override
            public void onQtyItemClick(int position, GetOrderSubmitItem item) {
                selectedOrderSubmitItem = item;
                if(selectedOrderSubmitItem.getId().equalsIgnoreCase("0")) {
                    editItem();
                } else {
                    getOrderItemQtyList(selectedOrderSubmitItem.getId());
                }
            }

            @Override
            public void onNotesItemClick(int position, GetOrderSubmitItem item) {
                selectedOrderSubmitItem = item;
                orderNotesAdapter.clearAllData();
                listSelectedNotes = selectedOrderSubmitItem.getNotes();
                orderNotesAdapter.addNewData(listSelectedNotes);
                showPopup(2);
            }

            @Override
            public void onActionItemClick(int position, GetOrderSubmitItem item) {
                // Removing a row is confirmed first. A saved row is only marked is_deleted "1" and
                // the order is re-sent; the reply then takes it off the list. An unsaved row is
                // removed at once, and its part goes back into the dropdown.
                new AlertDialog.Builder(OrderBuyoutDetailActivity.this)
                        .setTitle("Alert")
                        .setMessage("Are you sure you want to remove this item?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(!item.getId().equalsIgnoreCase("0")) {
                                    // Counts saved rows and stops at two, since two is all the
                                    // rule needs. With ids "12", "0", "15" the count reaches 2 and
                                    // the delete goes ahead; with "12" and "0" it stays at 1 and
                                    // the delete is refused.
                                    int count = 0;

                                    for(GetOrderSubmitItem model : listOrderSubmit) {
                                        if(!model.getId().equalsIgnoreCase("0")) count++;

                                        if(count >= 2) break;
                                    }

                                    if(count >= 2) {
                                        item.setIs_deleted("1");
                                        listOrderSubmit.set(position, item);

                                        // Passing true sends only saved rows, so a delete never
                                        // creates rows that were still local.
                                        sendSaveForLaterReport(true);
                                    } else {
                                        CommonFunctions.displayDialog(OrderBuyoutDetailActivity.this, "Unable to delete, at least one item needed");
                                    }
                                } else {
                                    listOrderSubmit.remove(position);
                                    adapter.notifyDataSetChanged();
                                    updateItemsList();
                                }
                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Main row list setup: vertical layout bound to the submit adapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        //endregion

        recyclerViewL = findViewById(R.id.recyclerViewL);

        listSelectedNotes = new ArrayList<>();
        // Rows of the notes panel have a click listener that does nothing.
        orderNotesAdapter = new OrderNotesAdapter(listSelectedNotes, new OrderNotesAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(int position, String action) {

            }
        });

        recyclerViewL.setHasFixedSize(true);
        recyclerViewL.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewL.setAdapter(orderNotesAdapter);

        recyclerViewQ = findViewById(R.id.recyclerViewQ);

        listOrderBuyoutQtyData = new ArrayList<>();
        listDelOrderBuyoutQtyData = new ArrayList<>();
        // A row's action icon either removes that breakdown row or commits it and adds a fresh
        // blank row; saveSingleQty decides which by the icon shown.
        orderBuyoutSubmitQtyAdapter = new OrderBuyoutSubmitQtyAdapter(listOrderBuyoutQtyData, new OrderBuyoutSubmitQtyAdapter.OnSubmitItemClickListener() {
            @Override
            public void onActionItemClick(int position, GetOrderBuyoutQtyData item) {
                saveSingleQty(position, item);
            }
        });

        recyclerViewQ.setHasFixedSize(true);
        recyclerViewQ.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewQ.setAdapter(orderBuyoutSubmitQtyAdapter);
    }
    //endregion

    //region Other initializers
    @Override
    public void onBackPressed() {
        // System back follows the same confirm-on-unsaved-rows rule as the toolbar arrow.
        attemptClose();
    }
    //endregion

    //region Utility Methods
    public void showPopup(int action) {
        // Every panel is hidden first, so at most one is visible. Action 1 is the item panel, 2
        // the notes panel and 3 the quantity panel. If no part list has loaded yet, action 1
        // refetches it instead of opening the panel; one that rows have used up still opens it.
        hidePopup();
        if(action == 1) {
            if(listAllOrderItems != null && listAllOrderItems.size() > 0) {
                llNewItem.setVisibility(View.VISIBLE);
            } else {
                getAllList();
            }
        } else if(action == 2) {
            llNotes.setVisibility(View.VISIBLE);
        } else if(action == 3) {
            llQty.setVisibility(View.VISIBLE);
        }
        // The overlay is made visible for any action value, after the matching panel, if there is
        // one.
        flPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every panel and the overlay but leaves field contents alone; callers that want a clean
     * panel call a reset first.
     */
    public void hidePopup() {
        hideKeyboard();

        llNewItem.setVisibility(View.GONE);
        llNotes.setVisibility(View.GONE);
        llQty.setVisibility(View.GONE);
        flPopup.setVisibility(View.GONE);
    }

    /**
     * Acts only when some view has focus. It also sets the window to keep the soft keyboard
     * hidden, and if anything throws it moves focus to the drawer layout instead.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                this.getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
        catch (Exception e) {
            RelativeLayout layout = findViewById(R.id.drawer_layout);
            layout.requestFocus();
        }
    }

    /**
     * Asks only when rows exist; "Yes" closes without saving them. With an empty list the screen
     * closes at once.
     */
    public void attemptClose() {
        if(listOrderSubmit != null && listOrderSubmit.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("This data will be lost. Are you sure?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * Scrolls in two steps. First the last row is put at the top, then, after layout, it is moved
     * so its bottom lines up with the list's bottom. Example: an 800 px list and a 100 px last row
     * give an offset of 700. If the last row has not been laid out, the first step stands.
     */
    private void scrollToBottom(final RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
        layoutManager.scrollToPositionWithOffset(lastItemPosition, 0);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View lastChildView = layoutManager.findViewByPosition(lastItemPosition);
                if (lastChildView != null) {
                    int recyclerViewHeight = recyclerView.getMeasuredHeight();
                    int lastChildHeight = lastChildView.getMeasuredHeight();
                    int offset = recyclerViewHeight - lastChildHeight;

                    layoutManager.scrollToPositionWithOffset(lastItemPosition, offset);
                }
            }
        });
    }

    // Request parameters for logging, without the session token
    private static String paramsForLog(Map<String, String> params) {
        // Works on a copy, so the map the caller sends still holds the token.
        Map<String, String> logged = new HashMap<>(params);
        logged.remove("token");
        return logged.toString();
    }
    //endregion

    //region OnClick Events Methodes
    public void resetItem() {
        // Clears the item panel and drops the current row, so any step that needs
        // selectedOrderSubmitItem must run before this.
        etQty.getText().clear();
        etNotes.getText().clear();
        etUOM.getText().clear();
        etPartDesc.getText().clear();

        selectedOrderSubmitItem = null;
    }

    public void resetNotes() {
        etNotesL.getText().clear();
    }

    public void resetQty() {
        // Empties both breakdown lists and the adapter, ready for the next row's breakdown.
        listOrderBuyoutQtyData.clear();
        listDelOrderBuyoutQtyData.clear();
        orderBuyoutSubmitQtyAdapter.clearAllData();
    }

    /**
     * A new row is opened only while some part is left to choose. Its number is the row count plus
     * one, so with 3 rows it shows 4. The fields are re-enabled because editItem may have locked
     * them for an existing order.
     */
    public void addItem() {
        if(listOrderItems != null && listOrderItems.size() > 0) {
            selectedOrderSubmitItem = new GetOrderSubmitItem();
            selectedOrderSubmitItem.setIndex(adapter.getItemCount() + 1);
            etItemNo.setText(String.format("%d", selectedOrderSubmitItem.getIndex()));
            etPartDesc.setEnabled(true);
            etQty.setEnabled(true);
            showPopup(1);
        } else {
            // A new order with no parts loaded tries the load chain again, while an existing order
            // shows a message that the parts must first be added for this job.
            if(order_id.equalsIgnoreCase("0")) {
                getAllList();
            } else {
                CommonFunctions.displayDialog(this, "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.");
            }
        }
    }

    /**
     * Takes a snapshot of the row's part and unit for cancel, then fills the panel from the row.
     * Only the first note appears in the note field. On an existing order the part and quantity
     * are locked, leaving unit and note editable.
     */
    public void editItem() {
        if (selectedOrderSubmitItem != null) {
            editedPart = selectedOrderSubmitItem.getSelGetOrderNewItemListData();
            editedUOM = selectedOrderSubmitItem.getSelGetOrderUOMListData();
            etItemNo.setText(String.format("%d", selectedOrderSubmitItem.getIndex()));

            etQty.setText((selectedOrderSubmitItem.getQuantity()));

            if (selectedOrderSubmitItem.getNotes() != null && selectedOrderSubmitItem.getNotes().size() > 0) {
                etNotes.setText((selectedOrderSubmitItem.getNotes().get(0).getNote()));
            }

            etPartDesc.setText(selectedOrderSubmitItem.getSelGetOrderNewItemListData() != null ? selectedOrderSubmitItem.getSelGetOrderNewItemListData().getLabel() : "");

            if (!order_id.equalsIgnoreCase("0")) {
                etPartDesc.setEnabled(false);
                etQty.setEnabled(false);
            }

            etUOM.setText(selectedOrderSubmitItem.getSelGetOrderUOMListData() != null ? selectedOrderSubmitItem.getSelGetOrderUOMListData().getUnitOfMeasure() : "");

            showPopup(1);
        }
    }

    /**
     * Checks in order part, unit, quantity. A quantity that is empty or is "0" after trimming is
     * refused, while "00" passes. On success the quantity and the first note are written onto the
     * row, and an empty note still creates a one-note list.
     */
    public void saveItem() {
        boolean isNewEntry = true;

        ArrayList<GetOrderSubmitNotesItem> listSubmitNotes;

        if(selectedOrderSubmitItem.getSelGetOrderNewItemListData() == null) {
            CommonFunctions.displayDialog(this, "Please select a part description.");
        } else if(selectedOrderSubmitItem.getSelGetOrderUOMListData() == null) {
            CommonFunctions.displayDialog(this, "Please select a UOM.");
        } else if (etQty.getText().toString().isEmpty() || etQty.getText().toString().trim().equalsIgnoreCase("0")) {
            CommonFunctions.displayDialog(this, "Please enter a QTY.");
        } else {
            selectedOrderSubmitItem.setQuantity(etQty.getText().toString().trim());

            if (selectedOrderSubmitItem.getNotes() != null && selectedOrderSubmitItem.getNotes().size() > 0) {
                listSubmitNotes = selectedOrderSubmitItem.getNotes();
                listSubmitNotes.get(0).setNote(etNotes.getText().toString().trim());
            } else {
                listSubmitNotes = new ArrayList<>();
                listSubmitNotes.add(new GetOrderSubmitNotesItem(etNotes.getText().toString().trim()));
            }

            selectedOrderSubmitItem.setNotes(listSubmitNotes);

            int index = 0;

            // Any row holding the same part id is replaced by the current row, and the loop does
            // not stop, so every match is replaced. An edited row matches itself and is updated in
            // place; only a part found nowhere is appended.
            for(GetOrderSubmitItem item : listOrderSubmit) {
                if(item.getSelGetOrderNewItemListData() != null && item.getSelGetOrderNewItemListData().getId().equalsIgnoreCase(selectedOrderSubmitItem.getSelGetOrderNewItemListData().getId())) {
                    listOrderSubmit.set(index, selectedOrderSubmitItem);
                    adapter.updateData(index, selectedOrderSubmitItem);
                    isNewEntry = false;
                }
                index++;
            }

            if(isNewEntry) {
                listOrderSubmit.add(selectedOrderSubmitItem);
                adapter.notifyItemInserted(listOrderSubmit.size() - 1);
                scrollToBottom(recyclerView);
            }

            resetItem();
            hidePopup();

            // Rebuilds the dropdown so the part just used is no longer offered.
            updateItemsList();
        }
    }

    /**
     * Text that is not empty is put at the front of the row's notes, so the newest note is the one
     * editItem shows in the item panel. The check is on the untrimmed text, so text of only spaces
     * is stored as an empty note.
     */
    public void saveNotes() {
        ArrayList<GetOrderSubmitNotesItem> listSubmitNotes;

        if (!etNotesL.getText().toString().isEmpty()) {
            if(selectedOrderSubmitItem.getNotes() != null && selectedOrderSubmitItem.getNotes().size() > 0) {
                listSubmitNotes = selectedOrderSubmitItem.getNotes();
            } else {
                listSubmitNotes = new ArrayList<>();
            }

            listSubmitNotes.add(0, new GetOrderSubmitNotesItem(etNotesL.getText().toString().trim()));

            selectedOrderSubmitItem.setNotes(listSubmitNotes);
        }

        resetNotes();
        hidePopup();
    }

    /**
     * Reads the row's views, so the row must be on screen; a missing view throws and ends in the
     * error_unknown dialog. The top icon is compared by constant state, which matches when it came
     * from the same drawable resource.
     */
    public void saveSingleQty(int position, GetOrderBuyoutQtyData model) {
        try {
            TextViewDrawableSize textView = recyclerViewQ.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvAction);

            if (textView.getCompoundDrawables()[1].getConstantState() == getResources().getDrawable(R.drawable.cross_circle).getConstantState()) {
                // A removed row is moved to the pending delete list, marked isDeleted "1", so the
                // next quantity save can send it.
                model.setIsDeleted("1");

                listDelOrderBuyoutQtyData.add(model);
                listOrderBuyoutQtyData.remove(position);
                orderBuyoutSubmitQtyAdapter.deleteItem(position);
            } else {
                EditText etBOM = recyclerViewQ.getLayoutManager().findViewByPosition(position).findViewById(R.id.etBOM);
                EditText etQTY = recyclerViewQ.getLayoutManager().findViewByPosition(position).findViewById(R.id.etQTY);

                // A row is committed only with a BOM and a quantity that is not empty or "0";
                // otherwise nothing happens and no blank row is added.
                if(!etBOM.getText().toString().isEmpty() && !etQTY.getText().toString().isEmpty() && !etQTY.getText().toString().trim().equalsIgnoreCase("0")) {
                    model.setBOM(etBOM.getText().toString().trim());
                    model.setQuantity(etQTY.getText().toString().trim());

                    listOrderBuyoutQtyData.set(position, model);

                    orderBuyoutSubmitQtyAdapter.updateData(position, model);

                    // After a commit a fresh blank row is appended to both the list and the
                    // adapter for the next entry.
                    model = new GetOrderBuyoutQtyData();
                    listOrderBuyoutQtyData.add(model);
                    orderBuyoutSubmitQtyAdapter.addData(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
        }
    }

    public void saveAllQty() {
        saveOrderItemQtyReport();
    }

    /**
     * Rebuilds the dropdown from the full part list, leaving out every part a row uses by id.
     * Example: parts A, B, C with rows on B leave A and C. Any exception is caught and printed,
     * for instance when no part list has loaded yet.
     */
    public void updateItemsList() {
        try {
            ArrayList<GetOrderNewItemListData> listTempOrderItems = new ArrayList<>();

            for(GetOrderNewItemListData model : listAllOrderItems) {
                listTempOrderItems.add(model);
            }

            for(GetOrderSubmitItem item : listOrderSubmit) {
                listTempOrderItems.removeIf(model -> item.getSelGetOrderNewItemListData() != null && model.getId().equalsIgnoreCase(item.getSelGetOrderNewItemListData().getId()));
            }

            orderItemDataAdapter.clearAll();

            listOrderItems = listTempOrderItems;

            // The part field is reset to the same single space the focus watcher puts in.
            etPartDesc.setText(" ");
            orderItemDataAdapter.addAll(listOrderItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Asynchronous Volley Implementation

    //region Implemented Listener Methods
    @SuppressLint("SetTextI18n")
    @Override
    public void responseResult(Object resultResponse) {
        //region Responses

        if (resultResponse instanceof GetOrderNewItemListInfo) {
            // Part list reply. A status of 1 with a non-empty list replaces both part lists and
            // the dropdown; for an existing order it then asks for the order's rows, which are
            // matched against these parts.
            GetOrderNewItemListInfo infoResponse = (GetOrderNewItemListInfo) resultResponse;

            Log.d("Item List Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                ArrayList<GetOrderNewItemListData> listTempOrderItems = infoResponse.getData().getItemList();

                if(listTempOrderItems != null && listTempOrderItems.size() > 0) {
                    orderItemDataAdapter.clear();

                    // A separate copy, so later filtering of listOrderItems never shrinks the full
                    // list that updateItemsList rebuilds from.
                    listAllOrderItems = new ArrayList<>();

                    for(GetOrderNewItemListData model : listTempOrderItems) {
                       listAllOrderItems.add(model);
                    }

                    listOrderItems = listTempOrderItems;

                    orderItemDataAdapter.addAll(listOrderItems);

                    if(!order_id.equalsIgnoreCase("0")) {
                        getOrderDetailList();
                    }
                } else {
                    CommonFunctions.displayDialog(this, "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.");
                }
            } else {
                CommonFunctions.displayDialog(this, "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.");
            }
        } else if (resultResponse instanceof GetOrderUOMListInfo) {
            // Unit reply. Units are loaded before parts because both a part pick and each loaded
            // order row look up their unit in this list.
            GetOrderUOMListInfo infoResponse = (GetOrderUOMListInfo) resultResponse;

            Log.d("UOM List Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                ArrayList<GetOrderUOMListData> listTempOrderUOM = infoResponse.getData().getUomList();

                if(listTempOrderUOM != null && listTempOrderUOM.size() > 0) {
                    listOrderUOM = listTempOrderUOM;

                    // Emptied first, so a repeated load does not list every unit again.
                    orderItemUOMDataAdapter.clearAll();
                    orderItemUOMDataAdapter.addAll(listOrderUOM);

                    // Only a successful, non-empty unit list moves the chain on to the part
                    // request.
                    getItemList();
                } else {
                    CommonFunctions.displayDialog(this, "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.");
                }
            } else {
                CommonFunctions.displayDialog(this, "Sorry. To add parts to this order, those parts must first be added to the ProT Material Database for this job. That is done from the web app.");
            }
        } else if (resultResponse instanceof GetOrderSubmitInfo) {
            // Save reply. On success, a row marked deleted means this save came from a single-row
            // delete, so only the first such row is dropped and the screen stays open. Otherwise a
            // success dialog shows and the screen closes.
            GetOrderSubmitInfo infoResponse = (GetOrderSubmitInfo) resultResponse;

            Log.d("ORDER SUBMIT Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                int position = 0;

                boolean isDeleted = false;

                // position stops at the index of the first row marked deleted.
                for(GetOrderSubmitItem model : listOrderSubmit) {
                    if(model.getIs_deleted().equalsIgnoreCase("1")) {
                        isDeleted = true;
                        break;
                    }

                    position++;
                }

                if(isDeleted) {
                    listOrderSubmit.remove(position);
                    adapter.notifyDataSetChanged();

                    updateItemsList();
                }

                if(!isDeleted) {
                    // The screen closes on OK, or after 3000 ms by the timer; OK cancels the timer
                    // first.
                    final Timer timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if(dialog != null) {
                                dialog.dismiss();
                            }

                            finish();
                        }
                    }, 3000);

                    dialog = new AlertDialog.Builder(this)
                            .setTitle("Success")
                            .setMessage("Save successfully")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    timer.cancel();
                                    finish();
                                }
                            }).show();
                }
            } else {
                CommonFunctions.displayDialog(this, infoResponse.getMessage());
            }
        } else if (resultResponse instanceof GetBuyoutOrderItemInfo) {
            // Order rows reply: each server row becomes a submit row holding its id, material id,
            // pid, quantity, release quantity, lead time and notes.
            GetBuyoutOrderItemInfo infoResponse = (GetBuyoutOrderItemInfo) resultResponse;

            Log.d("Order Detail Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                ArrayList<GetBuyoutOrderItemData> listOrderItemData = infoResponse.getData().getOrderItems();

                if(listOrderItemData != null && listOrderItemData.size() > 0) {
                    // Only a non-empty reply clears the current rows before rebuilding them; an
                    // empty one leaves them as they were.
                    listOrderSubmit.clear();

                    for(GetBuyoutOrderItemData model : listOrderItemData) {
                        GetOrderSubmitItem item = new GetOrderSubmitItem();
                        item.setId(model.getRow().getId());
                        item.setItem_id(model.getRow().getMaterialItemId());
                        item.setPtid(model.getRow().getPid());

                        // Each row's material id is matched to a part, and the part's unit name to
                        // a UOM. The first match wins. A row with no matching part keeps no part
                        // or UOM selection, and is saved with the ids it was loaded with.
                        for(GetOrderNewItemListData itemModel : listOrderItems) {
                            if(model.getRow().getMaterialItemId().equalsIgnoreCase(itemModel.getId())) {
                                item.setSelGetOrderNewItemListData(itemModel);

                                for(GetOrderUOMListData modelUOM : listOrderUOM) {
                                    if(modelUOM.getUnitOfMeasure().equalsIgnoreCase(itemModel.getUnitOfMeasure())) {
                                        item.setSelGetOrderUOMListData(modelUOM);

                                        break;
                                    }
                                }

                                break;
                            }
                        }

                        // The row's quantity is turned into text, the form the quantity field and
                        // the save use.
                        item.setQuantity(model.getRow().getQuantity()+"");
                        item.setReleaseQty(model.getRow().getReleaseQty());
                        item.setLeadTime(model.getRow().getLeadTime());
                        item.setNotes(model.getRow().getNotes());

                        listOrderSubmit.add(item);
                    }

                    adapter.notifyDataSetChanged();
                    scrollToBottom(recyclerView);

                    // Parts already on the order are then taken out of the dropdown.
                    updateItemsList();
                }
            }
        } else if (resultResponse instanceof GetOrderBuyoutQtyInfo) {
            // Breakdown reply. The server rows replace the list, one blank row is appended for a
            // new entry, the part name is set as the panel title, and the quantity panel opens. An
            // empty or failed reply shows "No Qty Found".
            GetOrderBuyoutQtyInfo infoResponse = (GetOrderBuyoutQtyInfo) resultResponse;

            Log.d("Buyout QTY List Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                ArrayList<GetOrderBuyoutQtyData> listTempOrderBuyoutqtyData = infoResponse.getData();

                if(listTempOrderBuyoutqtyData != null && listTempOrderBuyoutqtyData.size() > 0) {
                    listOrderBuyoutQtyData = listTempOrderBuyoutqtyData;
                    GetOrderBuyoutQtyData model = new GetOrderBuyoutQtyData();

                    listOrderBuyoutQtyData.add(model);
                    orderBuyoutSubmitQtyAdapter.addNewData(listOrderBuyoutQtyData);

                    TextView tvName = findViewById(R.id.tvProductName);
                    tvName.setText(selectedOrderSubmitItem.getSelGetOrderNewItemListData() != null ? selectedOrderSubmitItem.getSelGetOrderNewItemListData().getLabel() : "");
                    showPopup(3);
                } else {
                    CommonFunctions.displayDialog(this, "No Qty Found");
                }
            } else {
                CommonFunctions.displayDialog(this, "No Qty Found");
            }
        } else if (resultResponse instanceof GetOrderBuyoutQtyUpdateInfo) {
            // Breakdown save reply: the server sends back the row's quantity, which is written
            // onto the current row and redrawn at its stored position before the panel closes.
            GetOrderBuyoutQtyUpdateInfo infoResponse = (GetOrderBuyoutQtyUpdateInfo) resultResponse;

            Log.d("Buyout QTY Update Response", new Gson().toJson(infoResponse));

            if (infoResponse.getStatus() == 1) {
                selectedOrderSubmitItem.setQuantity(infoResponse.getData());
                adapter.updateData(selectedOrderSubmitItem.getPosition(), selectedOrderSubmitItem);

                resetQty();
                hidePopup();
            } else {
                CommonFunctions.displayDialog(this, infoResponse.getMessage());
            }
        }

        //endregion

        isLoading = false;
    }
    //endregion

    //region API Calls
    public void getAllList() {
        // Checks the connection once, then starts the chain at the unit list.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            getUOMList();
        }
    }

    /**
     * Requests this job's parts with an empty keyword, so nothing is filtered out, along with the
     * order type. Any exception, such as one from a missing job, is only printed.
     */
    public void getItemList() {

        try {
            isLoading = true;

            Map<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("action", "newOrderItem");
            hashMapParams.put("jobId", jobData.getJobId());
            hashMapParams.put("keyword", "");
            hashMapParams.put("is_buyout", is_buyout);
            hashMapParams.put("token", CommonFunctions.getSessionToken(this));

            Log.d("Item List Request", paramsForLog(hashMapParams));

            new VolleyJSONCaller(this, "newOrderItem", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests this job's units with an empty keyword; its reply triggers the part request.
     */
    public void getUOMList() {
        try {
            isLoading = true;

            Map<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("action", "getUOMList");
            hashMapParams.put("jobId", jobData.getJobId());
            hashMapParams.put("keyword", "");
            hashMapParams.put("token", CommonFunctions.getSessionToken(this));

            Log.d("UOM List Request", paramsForLog(hashMapParams));

            new VolleyJSONCaller(this, "getUOMList", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies each row's chosen part id, pid and unit label onto the row itself, then posts the
     * rows with the job id and PO number as one JSON field. Example: a delete call with rows "12",
     * "0", "15" sends only "12" and "15".
     */
    public void sendSaveForLaterReport(boolean isDeleted) {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            Map<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("action", "OrderSubmit");
            hashMapParams.put("userId", appPreferences.getUserId());
            hashMapParams.put("company_id", appPreferences.getCompanyId());
            hashMapParams.put("is_buyout", is_buyout);
            hashMapParams.put("token", CommonFunctions.getSessionToken(this));

            ArrayList<GetOrderSubmitItem> listOrderSaveForLater = new ArrayList<>();

            for(GetOrderSubmitItem model : listOrderSubmit) {
                // These fields are copied onto the rows themselves before serialising. uom_id
                // receives the UOM label, not its unit name. A row with no part or UOM selection
                // keeps the ids it was loaded with.
                if(model.getSelGetOrderNewItemListData() != null) {
                    model.setItem_id(model.getSelGetOrderNewItemListData().getId());
                    model.setPtid(model.getSelGetOrderNewItemListData().getPid());
                }
                if(model.getSelGetOrderUOMListData() != null) model.setUom_id(model.getSelGetOrderUOMListData().getLabel());

                if(!isDeleted) {
                    listOrderSaveForLater.add(model);
                } else {
                    if(!model.getId().equalsIgnoreCase("0")) listOrderSaveForLater.add(model);
                }
            }

            Map<String, Object> hashMapOrderData = new HashMap<>();

            // A new order sends no order_id; an existing one sends its id.
            if(!order_id.equalsIgnoreCase("0")) {
                hashMapOrderData.put("order_id", order_id);
            }
            hashMapOrderData.put("job_id", jobData.getJobId());
            hashMapOrderData.put("po_number", etPONo.getText().toString().trim());
            hashMapOrderData.put("items", listOrderSaveForLater);

            hashMapParams.put("orderData", new Gson().toJson(hashMapOrderData));

            Log.d("Order SFL Request", paramsForLog(hashMapParams));

            new VolleyJSONCaller(this, "OrderSubmit", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
        }
    }

    /**
     * Requests the existing order's rows, sending the order id as materialId. It has no connection
     * check, since it only runs from the part reply.
     */
    public void getOrderDetailList() {

        try {
            Map<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("action", "OrderItemList");
            hashMapParams.put("jobId", jobData.getJobId());
            hashMapParams.put("materialId", order_id);
            hashMapParams.put("isOrderItemScreen", "1");
            hashMapParams.put("token", CommonFunctions.getSessionToken(this));

            Log.d("Order Detail Request", paramsForLog(hashMapParams));

            new VolleyJSONCaller(this, "OrderItemList", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the breakdown of one saved row by its row id; the reply opens the quantity panel.
     */
    public void getOrderItemQtyList(String id) {

        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            try {
                Map<String, String> hashMapParams = new HashMap<>();
                hashMapParams.put("action", "getQTYBreakdownList");
                hashMapParams.put("id", id);
                hashMapParams.put("token", CommonFunctions.getSessionToken(this));

                Log.d("Order Item Qty Request", paramsForLog(hashMapParams));

                new VolleyJSONCaller(this, "getQTYBreakdownList", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the breakdown for the current row, together with the row's lead time and release
     * quantity, as one JSON field.
     */
    public void saveOrderItemQtyReport() {

        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        } else {
            Map<String, String> hashMapParams = new HashMap<>();
            hashMapParams.put("action", "updateQTYbreakdown");
            hashMapParams.put("token", CommonFunctions.getSessionToken(this));

            ArrayList<GetOrderBuyoutQtyData> listOrderSaveBuyoutQtyData = new ArrayList<>();

            // Every row of the list is read: a row in view from its fields, a row out of view
            // (whose views are gone, as the adapter keeps none) from its item, which is what it
            // shows again. Each row falls into one of three cases. A blank BOM keeps a saved row
            // unchanged. A BOM with a quantity that is non-empty and not "0" takes the edited
            // values. Anything else keeps a saved row unchanged. Rows with id "0" are not on the
            // server yet, so they are sent only when valid.
            for(int i=0; i<listOrderBuyoutQtyData.size(); i++) {
                View row = recyclerViewQ.getLayoutManager().findViewByPosition(i);
                String bom = row != null ? ((EditText) row.findViewById(R.id.etBOM)).getText().toString() : listOrderBuyoutQtyData.get(i).getBOM();
                String qty = row != null ? ((EditText) row.findViewById(R.id.etQTY)).getText().toString() : listOrderBuyoutQtyData.get(i).getQuantity();

                if(bom.isEmpty()) {
                    GetOrderBuyoutQtyData model = listOrderBuyoutQtyData.get(i);

                    if(!model.getId().equalsIgnoreCase("0")) {
                        model.setIsDeleted("0");
                        listOrderSaveBuyoutQtyData.add(model);
                    }
                } else if(!qty.isEmpty() && !qty.trim().equalsIgnoreCase("0")) {
                    GetOrderBuyoutQtyData model = listOrderBuyoutQtyData.get(i);

                    model.setBOM(bom.trim());
                    model.setQuantity(qty.trim());
                    model.setIsDeleted("0");

                    listOrderSaveBuyoutQtyData.add(model);
                } else {
                    GetOrderBuyoutQtyData model = listOrderBuyoutQtyData.get(i);

                    if(!model.getId().equalsIgnoreCase("0")) {
                        model.setIsDeleted("0");
                        listOrderSaveBuyoutQtyData.add(model);
                    }
                }
            }

            // Rows removed in the panel are sent as they are, with isDeleted "1"; removed rows
            // that were never saved are simply dropped.
            for(GetOrderBuyoutQtyData model : listDelOrderBuyoutQtyData) {
                if(!model.getId().equalsIgnoreCase("0")) {
                    listOrderSaveBuyoutQtyData.add(model);
                }
            }

            Map<String, Object> hashMapOrderData = new HashMap<>();

            hashMapOrderData.put("job_id", jobData.getJobId());
            hashMapOrderData.put("order_id", order_id);
            // The row being broken down is named by its server id, which the quantity click path
            // only allows when it is not "0".
            hashMapOrderData.put("order_item_id", selectedOrderSubmitItem.getId());
            hashMapOrderData.put("lead_time", selectedOrderSubmitItem.getLeadTime());
            hashMapOrderData.put("release_qty", selectedOrderSubmitItem.getReleaseQty());
            hashMapOrderData.put("details", listOrderSaveBuyoutQtyData);

            hashMapParams.put("itemDetails", new Gson().toJson(hashMapOrderData));

            Log.d("Order SFL Request", paramsForLog(hashMapParams));

            new VolleyJSONCaller(this, "updateQTYbreakdown", "https://materialapi.orders.example/api/mobile-api", hashMapParams, Request.Method.POST).execute();
        }
    }
    //endregion

    //endregion
}
