package com.weltevo.timeclock;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BuyoutOrderTest extends MaterialTest {

    @Test
    public void orderCreatedSortedAndItsQuantityBrokenDown() throws Exception {
        loggedInOnJob501();
        Activity orderForm = Robolectric.buildActivity(OrderActivity.class).setup().get();
        click(row(orderForm.findViewById(R.id.recyclerView), 1));
        Activity orders = next(orderForm);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertText("BO-2012", row(list, 0).findViewById(R.id.tvOrderNo));
        click(orders.findViewById(R.id.tvDescription));
        assertText("Topping slab", row(list, 0).findViewById(R.id.tvDescription));
        click(orders.findViewById(R.id.tvDescription));
        assertText("Anchor bolts phase 2", row(list, 0).findViewById(R.id.tvDescription));

        click(orders.findViewById(R.id.tvNewOrder));
        Activity order = next(orders);
        ((EditText) order.findViewById(R.id.etEnterPoNo)).setText("PO-B1");
        addItem(order, "Anchor bolt 3/4 x 12", "60", "");
        assertText("60", row(order.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvQty));
        click(order.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());

        Activity orders2 = Robolectric.buildActivity(OrderBuyoutActivity.class).setup().get();
        RecyclerView list2 = orders2.findViewById(R.id.recyclerView);
        assertText("BO-3002", row(list2, 0).findViewById(R.id.tvOrderNo));
        click(row(list2, 0));
        Activity edit = next(orders2);
        RecyclerView items = edit.findViewById(R.id.recyclerView);
        click(row(items, 0).findViewById(R.id.tvQty));
        RecyclerView breakdown = edit.findViewById(R.id.recyclerViewQ);
        assertEquals("original", ((EditText) row(breakdown, 0).findViewById(R.id.etBOM)).getText().toString());
        ((EditText) row(breakdown, 1).findViewById(R.id.etBOM)).setText("Level 2 decks");
        ((EditText) row(breakdown, 1).findViewById(R.id.etQTY)).setText("15");
        click(row(breakdown, 1).findViewById(R.id.tvAction));
        click(edit.findViewById(R.id.tvSaveQ));
        waitFor(() -> !edit.findViewById(R.id.flPopup).isShown());
        assertText("75", row(items, 0).findViewById(R.id.tvQty));
        ((EditText) edit.findViewById(R.id.etEnterPoNo)).setText("PO-B2");
        click(edit.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());

        JsonArray all = serverData().getAsJsonArray("orders");
        JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("BO-3002", saved.get("orderNo").getAsString());
        assertEquals("PO-B2", saved.get("poNo").getAsString());
        JsonObject item = saved.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(75, item.get("quantity").getAsInt());
        assertEquals("Level 2 decks", item.getAsJsonArray("breakdown").get(1).getAsJsonObject().get("bom").getAsString());
    }
}
