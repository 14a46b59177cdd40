/*
 * Lists the commodity orders of the selected job page by page, with a search box, and opens the
 * detail screen for a tapped row or a new order. onResume, a submitted search and a cleared search
 * each reset the page and rows with initialOrderList, then post a request with getOrderList.
 * responseResult appends each page's rows and stores the page count. On page 1 it also stores the
 * count of temporary orders that the new-order screen receives. The scroll listener asks for the
 * next page when the last row is fully shown and no request is pending.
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
import com.weltevo.timeclock.adapters.OrderCommodityAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.GetOrderData;
import com.weltevo.timeclock.model.GetOrderInfo;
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

public class OrderCommodityActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Holds the most recently created instance for getInstance; onDestroy sets it back to null.
     */
    private static OrderCommodityActivity reference;
    private TextView jobNumberTextView;
    private RecyclerView recyclerView;
    private OrderCommodityAdapter adapter;

    private AppPreferences appPreferences;
    private JobData jobData;
    private TextView tvNewOrder;
    private TextViewDrawableSize tvOrderNo, tvDesc, tvArea;
    /**
     * Defaults to "0", is replaced by the "isBuyout" extra when present, and is forwarded to the
     * detail screen.
     */
    private String is_buyout = "0";
    private SearchView orderSearchView;
    private String strSearch = "", strOrderBy = "orderNo", strOrderType = "desc";
    /**
     * totaltemp is set only from a page 1 reply and is passed to the new-order screen as
     * "totalTempOrder". It stays 0 until that reply arrives.
     */
    private int pageno = 1, totalpage = 1, totaltemp = 0;
    private boolean isLoading = false;
    /**
     * Only the reply to the last list request is handled: a reply to a request sent before a newer
     * one (a return to this screen, a new search) is dropped, so it is not added to the list reset
     * for the newer one.
     */
    private final LatestReplies listReplies = new LatestReplies();
    /**
     * The adapter is built on this list, and a reset clears both.
     */
    private ArrayList<GetOrderData> listOrderData;

    public static OrderCommodityActivity getInstance() {
        return reference;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commodity);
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
     * Runs on first start and on every return from a detail screen, so the list, and with it
     * totaltemp, is reloaded from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initialOrderList();
        getOrderList();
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
            tvHeaderTitle.setText(getString(R.string.title_commodity));
        } else {
            tvHeaderTitle.setText(Html.fromHtml(getString(R.string.title_commodity)));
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
                Intent intent = new Intent(OrderCommodityActivity.this, OrderCommodityDetailActivity.class);
                intent.putExtra("isBuyout", is_buyout);
                // The temporary-order count is sent as an int extra, unlike the string isBuyout
                // flag.
                intent.putExtra("totalTempOrder", totaltemp);
                startActivity(intent);
            }
        });


        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvDesc = findViewById(R.id.tvDescription);
        tvArea = findViewById(R.id.tvArea);

        orderSearchView = findViewById(R.id.orderSearchView);
        orderSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the keyword and reloads from page 1.
                strSearch = query;
                orderSearchView.clearFocus();
                initialOrderList();
                getOrderList();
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
                            initialOrderList();
                            getOrderList();
                        }
                    });
                }
                return true;
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        listOrderData = new ArrayList<GetOrderData>();
        adapter = new OrderCommodityAdapter(listOrderData, new OrderCommodityAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(GetOrderData item) {
                Intent intent = new Intent(OrderCommodityActivity.this, OrderCommodityDetailActivity.class);
                intent.putExtra("isBuyout", is_buyout);
                // The row's material id is sent as orderId, and its temporary-order flag is sent
                // as isOrderTemp.
                intent.putExtra("orderId", item.getMaterialId());
                intent.putExtra("orderNo", item.getOrderNo());
                intent.putExtra("orderPoNo", item.getPoNo());
                intent.putExtra("isOrderTemp", item.getIsTempOrder());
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
                // The next page loads only when no request is in flight and pageno is below
                // totalpage. The bottom check uses listOrderData's size, so that list must match
                // what the adapter shows.
                if (!isLoading && pageno < totalpage) {
                    // Example: with 15 rows from page 1 of 2, showing row 14 in full requests page
                    // 2. Once pageno reaches 2, no further page is asked for.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == listOrderData.size() - 1) {
                        //bottom of list!
                        loadMoreOrderList();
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
        // Replies of other types are ignored.
        if (response instanceof GetOrderInfo) {
            GetOrderInfo info = (GetOrderInfo) response;
            Log.d("CommodityOrder Response", new Gson().toJson(info));

            if (info.getStatus() == 1) {
                // A missing page count falls back to 1, which stops any further page requests.
                if (info.getData().getTotNumOfPage() != null) {
                    totalpage = info.getData().getTotNumOfPage();
                } else totalpage = 1;

                // Only page 1 replies set the temporary-order count, so later pages cannot
                // overwrite it.
                if (pageno == 1) {
                    if (info.getData().getTotalTempOrder() != null) {
                        totaltemp = info.getData().getTotalTempOrder();
                    } else totaltemp = 0;
                }


                ArrayList<GetOrderData> temp = info.getData().getOrderData();
                if (temp != null && temp.size() > 0)
                    adapter.addNewData(temp);
            }

            // Cleared for every GetOrderInfo reply, whether it succeeded or not, so scrolling is
            // no longer held back.
            isLoading = false;
        }
    }

    /*
     * Initial Order List
     * */
    private void initialOrderList() {
        // Resets the page number, the loading flag, the backing list and the adapter. Callers send
        // the page 1 request right after.
        pageno = 1;
        isLoading = false;
        listOrderData.clear();
        adapter.clearAllData();
    }


    /*
     * Call API to get the commodity order list
     * */
    public void getOrderList() {
        try {
            // If jobData is null, the jobId lookup throws and the catch only prints the trace.
            // isLoading then stays true until the next reset.
            isLoading = true;

            Map<String, String> map = new HashMap<>();
            map.put("action", "orderData");
            map.put("jobId", jobData.getJobId());
            map.put("keyword", strSearch);
            map.put("pageNo", "" + pageno);
            map.put("isOrderListscreen", "1");
            map.put("token", CommonFunctions.getSessionToken(this));

            // the session token is left out of the log
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            Log.d("Buyout Order Request", logMap.toString());

            new VolleyJSONCaller(this, "orderData", "https://api.example/api/mobile-api", map, Request.Method.POST).replyTo(listReplies.forNext(this)).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Load more of the commodity order list
     * */
    private void loadMoreOrderList() {
        // pageno moves forward before the request, so the next page is asked for. Rows already
        // loaded stay, because nothing is cleared on this path.
        pageno++;
        getOrderList();
    }


}
