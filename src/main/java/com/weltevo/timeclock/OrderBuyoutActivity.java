/*
 * Lists the buyout orders of the selected job page by page, with a search box and sortable column
 * headers, and opens the detail screen for a tapped row or a new order. Every fresh listing takes
 * two steps in order: initialBuyoutOrderList resets the page and the rows, then getBuyoutOrderList
 * posts the request. onResume, a submitted search, a cleared search and a header tap all follow
 * that path. responseResult appends each page's rows and clears isLoading, and the scroll listener
 * asks for the next page once the last row is fully shown.
 */
package com.weltevo.timeclock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.OrderBuyoutAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetBuyoutOrderData;
import com.weltevo.timeclock.model.GetBuyoutOrderInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.TextViewDrawableSize;
import com.weltevo.timeclock.volley.LatestReplies;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderBuyoutActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Holds the most recently created instance for getInstance; onDestroy sets it back to null.
     */
    private static OrderBuyoutActivity reference;
    private TextView jobNumberTextView;
    private RecyclerView recyclerView;
    private OrderBuyoutAdapter adapter;

    private AppPreferences appPreferences;
    private JobData jobData;
    private TextView tvNewOrder;
    private TextViewDrawableSize tvOrderNo, tvDesc, tvArea;
    /**
     * Defaults to "1". onCreate replaces it with the "isBuyout" extra when present, and it is
     * passed on unchanged to the detail screen.
     */
    private String is_buyout = "1";
    private SearchView orderSearchView;
    /**
     * These are sent with every list request. The default of order number descending matches the
     * header icons set in initObjects.
     */
    private String strSearch = "", strOrderBy = "orderNo", strOrderType = "desc";
    /**
     * pageno is the page last requested, and totalpage is the page count from the latest
     * successful reply. Further pages are requested only while pageno is below totalpage.
     */
    private int pageno = 1, totalpage = 1;
    /**
     * True from sending a request until its reply is handled, which keeps scrolling from
     * requesting another page in the meantime.
     */
    private boolean isLoading = false;
    /**
     * Only the reply to the last list request is handled: a reply to a request sent before a newer
     * one (a return to this screen, a new search) is dropped, so it is not added to the list reset
     * for the newer one.
     */
    private final LatestReplies listReplies = new LatestReplies();
    /**
     * The adapter is built on this list. A reset clears it along with the adapter, and the scroll
     * check compares its last index to the last fully visible row.
     */
    private ArrayList<GetBuyoutOrderData> listBuyoutData;

    public static OrderBuyoutActivity getInstance() {
        return reference;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_buyout);
        reference = this;


        Bundle bundle = getIntent().getExtras();
        appPreferences = new AppPreferences(this);


        // The job is decoded only when the stored string is non-empty; otherwise jobData stays
        // null.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        if (bundle != null && bundle.containsKey("isBuyout"))
            is_buyout = bundle.getString("isBuyout");

        initObjects();
    }


    /**
     * Runs on first start and on every return from a detail screen, so the list always reloads
     * from page 1 with the current search and sort.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initialBuyoutOrderList();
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

        TextView tvHeaderTitle = findViewById(R.id.headerTextView);

        if (getResources().getBoolean(R.bool.isTablet)) {
            tvHeaderTitle.setText(getString(R.string.title_buyout));
        } else {
            tvHeaderTitle.setText(Html.fromHtml(getString(R.string.title_buyout)));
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

        // Tapping the background hides a soft keyboard left open by the search box.
        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        tvNewOrder = findViewById(R.id.tvNewOrder);
        tvNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the isBuyout flag is sent here. A row tap also sends the order's id, number
                // and PO number.
                Intent intent = new Intent(OrderBuyoutActivity.this, OrderBuyoutDetailActivity.class);
                intent.putExtra("isBuyout", is_buyout);
                startActivity(intent);
            }
        });


        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvDesc = findViewById(R.id.tvDescription);
        tvArea = findViewById(R.id.tvArea);

        // Sort headers as on the buyout release list: a tap sorts by that column descending, a
        // second tap on the same column flips the order; the other headers show unsorted.
        View.OnClickListener sortListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view that is not the order number or description header maps to area.
                String orderBy = v == tvOrderNo ? "orderNo" : v == tvDesc ? "description" : "area";
                // Example: while sorted by order number descending, a tap on the order number
                // header gives ascending and a second tap gives descending again. A tap on
                // description switches to description descending.
                strOrderType = orderBy.equals(strOrderBy) && strOrderType.equals("desc") ? "asc" : "desc";
                strOrderBy = orderBy;
                // Only the tapped header shows an arrow; the other two show the unsorted icon.
                for (TextView header : new TextView[]{tvOrderNo, tvDesc, tvArea}) {
                    header.setCompoundDrawablesWithIntrinsicBounds(0, 0, header != v ? R.drawable.ic_unsort
                            : strOrderType.equals("asc") ? R.drawable.ic_asc : R.drawable.ic_desc, 0);
                }
                // The reset comes before the request, so the re-sorted page 1 replaces the old
                // rows instead of being added after them.
                initialBuyoutOrderList();
                getBuyoutOrderList();
            }
        };
        tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
        tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
        tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
        tvOrderNo.setOnClickListener(sortListener);
        tvDesc.setOnClickListener(sortListener);
        tvArea.setOnClickListener(sortListener);

        orderSearchView = findViewById(R.id.orderSearchView);
        orderSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the keyword and reloads from page 1.
                strSearch = query;
                orderSearchView.clearFocus();
                initialBuyoutOrderList();
                getBuyoutOrderList();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied field triggers a reload. Typing alone sends nothing until the
                // query is submitted.
                if (newText.isEmpty()) {
                    // Posting runs the reset on a later pass of the main thread, after this
                    // text-change callback has returned.
                    orderSearchView.post(new Runnable() {
                        @Override
                        public void run() {
                            strSearch = "";
                            orderSearchView.clearFocus();
                            initialBuyoutOrderList();
                            getBuyoutOrderList();
                        }
                    });
                }
                return true;
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        listBuyoutData = new ArrayList<GetBuyoutOrderData>();
        adapter = new OrderBuyoutAdapter(listBuyoutData, new OrderBuyoutAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(GetBuyoutOrderData item) {
                Intent intent = new Intent(OrderBuyoutActivity.this, OrderBuyoutDetailActivity.class);
                intent.putExtra("isBuyout", is_buyout);
                // The row's material id is sent as orderId.
                intent.putExtra("orderId", item.getMaterialId());
                intent.putExtra("orderNo", item.getOrderNo());
                intent.putExtra("orderPoNo", item.getPoNo());
                startActivity(intent);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: 20 rows from page 1 of 3 are shown. When row 19 is fully visible and no
                // request is pending, pageno becomes 2 and page 2 is requested.
                if (!isLoading && pageno < totalpage) {
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == listBuyoutData.size() - 1) {
                        //bottom of list!
                        loadMoreBuyoutOrderList();
                    }
                }
            }
        });
    }

    /**
     * Nothing happens if no view has focus. The window is also set to keep the keyboard hidden. If
     * any step throws, focus moves to the drawer layout instead.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            RelativeLayout drawer_layout = findViewById(R.id.drawer_layout);
            drawer_layout.requestFocus();
        }
    }

    @Override
    public void responseResult(Object response) {
        // Replies of other types are ignored. isLoading is cleared for every GetBuyoutOrderInfo
        // reply, whether it succeeded or not, so scrolling is no longer held back.
        if (response instanceof GetBuyoutOrderInfo) {
            GetBuyoutOrderInfo info = (GetBuyoutOrderInfo) response;
            Log.d("Buyout Order Response", new Gson().toJson(info));

            if (info.getStatus() == 1) {
                // totalpage changes only on a successful reply. An empty page adds no rows but
                // still updates the count.
                totalpage = info.getData().getTotNumOfPage();
                ArrayList<GetBuyoutOrderData> temp = info.getData().getOrderData();
                if (temp != null && temp.size() > 0)
                    adapter.addNewData(temp);
            }

            isLoading = false;
        }
    }

    /*
     * Initial Order List
     * */
    private void initialBuyoutOrderList() {
        // Resets the page number, the loading flag, the backing list and the adapter. Callers send
        // the page 1 request right after.
        pageno = 1;
        isLoading = false;
        listBuyoutData.clear();
        adapter.clearAllData();
    }


    /*
     * Call API to get Buyout OrderList
     * */
    public void getBuyoutOrderList() {
        try {
            // If jobData is null, the jobId lookup throws and the catch only prints the trace.
            // isLoading then stays true until the next reset.
            isLoading = true;

            Map<String, String> map = new HashMap<>();
            map.put("action", "buyoutOrderList");
            map.put("jobId", jobData.getJobId());
            map.put("keyword", strSearch);
            // The request values are strings, so the page number is joined onto an empty string.
            map.put("pageNo", "" + pageno);
            map.put("orderBy", strOrderBy);
            map.put("orderType", strOrderType);
            map.put("token", CommonFunctions.getSessionToken(this));

            // the session token is left out of the log
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            Log.d("Buyout Order Request", logMap.toString());

            new VolleyJSONCaller(this, "buyoutOrderList", "https://api.example/api/mobile-api", map, Request.Method.POST).replyTo(listReplies.forNext(this)).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Load more Buyout Order list
     * */
    private void loadMoreBuyoutOrderList() {
        // pageno moves forward before the request, so the next page is asked for. Rows already
        // loaded stay, because nothing is cleared on this path.
        pageno++;
        getBuyoutOrderList();
    }


}
