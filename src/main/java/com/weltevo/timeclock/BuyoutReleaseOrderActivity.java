/*
 * Shows a paged, sortable and searchable list of buyout orders for the job saved in preferences,
 * and opens a detail screen for the tapped order. Each sort, search or reset calls
 * initialBuyoutOrderList to go back to page one and empty the list, then getBuyoutOrderList to
 * post a request built from the current search, sort and page fields. Replies come back through
 * responseResult, which appends the returned orders and stores the page count. Scrolling to the
 * last item raises the page number and requests the next page.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.BuyoutReleaseOrderAdapter;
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

public class BuyoutReleaseOrderActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no instance is
     * between those two calls.
     */
    private static BuyoutReleaseOrderActivity reference;
    private TextView jobNumberTextView;
    private AppPreferences appPreferences;
    /**
     * Stays null when no selected job is stored in preferences.
     */
    private JobData jobData;
    private SearchView orderSearchView;
    private TextViewDrawableSize tvArea,tvDesc,tvOrderNo;
    private RecyclerView recyclerView;
    private BuyoutReleaseOrderAdapter adapter;
    private ArrayList<GetBuyoutOrderData> listBuyoutData;
    /**
     * Sent as "keyword". An empty string is set both initially and when the search box is cleared.
     */
    private String strSearch = "";
    /**
     * Starts as "orderNo" with type "desc", which matches the ic_desc arrow put on the order
     * number header in initObjects, so the first list load and the header icon agree.
     */
    private String strOrderBy="orderNo";
    private String strOrderType="desc";
    /**
     * One-based page number sent as "pageNo". It is reset to 1 by initialBuyoutOrderList and only
     * raised by loadMoreBuyoutOrderList.
     */
    private int pageno = 1;
    /**
     * Page count reported by the last successful reply. Starting at 1 keeps the scroll listener
     * from asking for page 2 before any reply has arrived.
     */
    private int totalpage = 1;
    /**
     * True from the moment a request is sent until a buyout order reply is handled. The scroll
     * listener checks it so a second page request is not sent while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Only the reply to the last list request is handled: a reply to a request sent before a newer
     * one (a new sort or search) is dropped, so it is not added to the list reset for the newer
     * one.
     */
    private final LatestReplies listReplies = new LatestReplies();

    public static BuyoutReleaseOrderActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyout_release_order);

        reference = this;

        // The selected job is stored as a JSON string and is parsed only when that string is
        // present and non-empty.
        appPreferences = new AppPreferences(this);
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        initObjects();
        // The first load runs with the default sort (order number, descending), an empty keyword
        // and page 1.
        getBuyoutOrderList();
    }

    @Override
    protected void onDestroy() {
        try {
            reference = null;
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        TextView headerTextView = findViewById(R.id.headerTextView);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            headerTextView.setText(getString(R.string.title_buyout_release));
        } else {
            // Phones render the title string as HTML, while tablets show it as plain text.
            headerTextView.setText(Html.fromHtml(getString(R.string.title_buyout_release)));
        }

        ImageView imageView = findViewById(R.id.ivMenu);
        imageView.setImageResource(R.drawable.ic_action_arrow_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the background dismisses the soft keyboard.
        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        // Sort headers cycle unsorted -> desc -> asc -> desc; the other headers reset to unsorted
        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
        tvDesc = findViewById(R.id.tvDescription);
        tvArea = findViewById(R.id.tvArea);
        tvOrderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                strOrderBy = "orderNo";
                // Slot 2 of getCompoundDrawables is the right-hand drawable. Comparing constant
                // states tells which arrow resource is currently shown. For example, if it shows
                // ic_desc, the header switches to ic_asc and the request is sent with "asc".
                if (tvOrderNo.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_unsort).getConstantState()) {
                    tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                } else if (tvOrderNo.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_desc).getConstantState()) {
                    tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);
                    strOrderType = "asc";
                } else if (tvOrderNo.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_asc).getConstantState()) {
                    tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                }
                // The reset has to come before the request, so the new first page replaces the
                // list instead of being appended after rows loaded with the old sort.
                initialBuyoutOrderList();
                getBuyoutOrderList();
            }
        });

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description header from the unsorted state gives "description" with
                // "desc". A second tap gives "asc", and a third gives "desc" again.
                tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                strOrderBy = "description";
                if (tvDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_unsort).getConstantState()) {
                    tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                } else if (tvDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_desc).getConstantState()) {
                    tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);
                    strOrderType = "asc";
                } else if (tvDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_asc).getConstantState()) {
                    tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                }
                initialBuyoutOrderList();
                getBuyoutOrderList();
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                tvOrderNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                strOrderBy = "area";
                if (tvArea.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_unsort).getConstantState()) {
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                } else if (tvArea.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_desc).getConstantState()) {
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);
                    strOrderType = "asc";
                } else if (tvArea.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_asc).getConstantState()) {
                    tvArea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    strOrderType = "desc";
                }
                initialBuyoutOrderList();
                getBuyoutOrderList();
            }
        });

        orderSearchView = findViewById(R.id.orderSearchView);
        orderSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query resets to page 1, so the first page of matches replaces the
                // current rows.
                strSearch = query;
                orderSearchView.clearFocus();
                initialBuyoutOrderList();
                getBuyoutOrderList();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty text means the box was cleared. The full list is then reloaded with no
                // keyword.
                if (newText.isEmpty()) {
                    // Posting the reset to the view's queue makes it run after this text-change
                    // callback has returned.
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
        listBuyoutData = new ArrayList<>();
        // A tapped order is serialized to JSON and passed to the detail screen under the extra
        // "selectedBuyoutOrder".
        adapter = new BuyoutReleaseOrderAdapter(listBuyoutData, new BuyoutReleaseOrderAdapter.OnBuyoutItemClickListener() {
            @Override
            public void onBuyoutItemClick(GetBuyoutOrderData item) {
                Intent intent = new Intent(BuyoutReleaseOrderActivity.this,BuyoutReleaseOrderDetailActivity.class);
                intent.putExtra("selectedBuyoutOrder",new Gson().toJson(item));
                startActivity(intent);
            }

        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutmanager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item is fully visible
                if (!isLoading && pageno < totalpage) {
                    if (layoutmanager != null && layoutmanager.findLastCompletelyVisibleItemPosition() == listBuyoutData.size() - 1) {
                        loadMoreBuyoutOrderList();
                    }
                }
            }
        });
    }

    /**
     * The keyboard is hidden only when some view has focus. If hiding fails, focus is moved to the
     * drawer layout instead.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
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

    @Override
    public void responseResult(Object response) {
        // Only buyout order replies are handled here, and other response types are ignored. A
        // status other than 1 leaves the list and page count unchanged but still clears isLoading,
        // so loading more can be tried again.
        if (response instanceof GetBuyoutOrderInfo) {
            GetBuyoutOrderInfo data = (GetBuyoutOrderInfo) response;
            Log.d("Buyout Order Response", new Gson().toJson(data));
            if (data.getStatus() == 1) {
                totalpage = data.getData().getTotNumOfPage();
                ArrayList<GetBuyoutOrderData> dataList = data.getData().getOrderData();
                // An empty or missing order list adds nothing. The totalpage value from the same
                // reply is still kept.
                if (dataList != null && dataList.size() > 0) {
                    adapter.addNewData(dataList);
                }
            }
            isLoading = false;
        }
    }
    /**
     * Clears both the activity's list and the adapter's data, and returns paging to page 1 with no
     * request pending.
     */
    private void initialBuyoutOrderList(){
        pageno = 1;
        isLoading = false;
        listBuyoutData.clear();
        adapter.clearAllData();
    }
    /**
     * Every request sends the full current state: keyword, page, sort column and direction,
     * together with the session token. It is routed through listReplies so that only the newest
     * request's reply reaches responseResult.
     */
    public void getBuyoutOrderList() {
        try {
            // Set before the request is built, so scrolling during the send cannot start another
            // page load.
            isLoading = true;
            Map<String, String> postData = new HashMap<>();
            postData.put("action", "buyoutOrderList");
            postData.put("jobId", jobData.getJobId());
            postData.put("keyword", strSearch);
            postData.put("pageNo", pageno + "");
            postData.put("orderBy", strOrderBy);
            postData.put("orderType", strOrderType);
            postData.put("token", CommonFunctions.getSessionToken(BuyoutReleaseOrderActivity.this));
            // The log line is built from a copy that has the token removed, so the session token
            // is not written to the log.
            Map<String, String> logData = new HashMap<>(postData);
            logData.remove("token");
            Log.d("Buyout Order Request", "" + logData.toString());
            VolleyJSONCaller volleyJSONCaller = new VolleyJSONCaller(BuyoutReleaseOrderActivity.this, "buyoutOrderList", "https://api.example/api/mobile-api", postData, Request.Method.POST);
            volleyJSONCaller.replyTo(listReplies.forNext(this));
            volleyJSONCaller.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadMoreBuyoutOrderList() {
        // The page number is raised before the request, so the request asks for the next page. The
        // reply is appended after the rows already loaded.
        pageno++;
        getBuyoutOrderList();
    }
}
