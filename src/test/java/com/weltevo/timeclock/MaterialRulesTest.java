/*
 * Checks two material rules through the screens, starting from the state loggedInOnJob501 sets
 * rather than from the login screen. A buyout release refuses a send with no quantity or with too
 * large a quantity, and discarding an order's e-mail closes the order screen as well. The server
 * data is changed in place before the detail screen opens, so that screen reads the enlarged
 * order.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaterialRulesTest extends MaterialTest {

    /** Items past the first page load on scrolling; nothing chosen or too much chosen is refused. */
    @Test
    public void releaseItemsPagedAndQuantityChecked() throws Exception {
        loggedInOnJob501();
        // BO-2002 (the second order in data.json) gets 24 more items: 25, two pages of 20
        JsonArray pours = serverData().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonArray("items");
        // Each extra line copies the order's first item with a fresh id from 100 to 123; deepCopy
        // keeps the copies separate from the original.
        for (int i = 0; i < 24; i++) {
            JsonObject extra = pours.get(0).getAsJsonObject().deepCopy();
            extra.addProperty("id", String.valueOf(100 + i));
            pours.add(extra);
        }
        Activity detail = Robolectric.buildActivity(BuyoutReleaseOrderDetailActivity.class, new Intent().putExtra(
                "selectedBuyoutOrder", "{\"materialId\":\"9002\",\"orderNo\":\"BO-2002\",\"description\":\"Concrete pours\"}"))
                .setup().get();
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        // Reaching row 24, the 25th line, makes the list scroll past the first page of 20 and load
        // the rest.
        row(items, 24);
        click(detail.findViewById(R.id.tvNext));
        assertEquals("You must enter at least one qty value.", waitForMessage());

        click(row(items, 0).findViewById(R.id.tvRelQty));
        ((EditText) detail.findViewById(R.id.etRelQty)).setText("301");
        click(detail.findViewById(R.id.tvSaveP));
        click(detail.findViewById(R.id.tvNext));
        Activity email = next(detail);
        click(email.findViewById(R.id.tvNext));
        yes();
        assertEquals("Release quantity for Ready-mix concrete 4000 psi is more than the 300 left to release.", waitForMessage());
        // The refused release leaves the server data with no releases key at all.
        assertFalse(serverData().has("releases"));
    }

    /** Discarding the order e-mail closes the order it came from as well. */
    @Test
    public void discardedOrderEmailClosesTheOrder() throws Exception {
        loggedInOnJob501();
        Activity order = Robolectric.buildActivity(OrderCommodityDetailActivity.class, new Intent().putExtra("isBuyout", "0")
                .putExtra("orderId", "9022").putExtra("orderNo", "CO-1002").putExtra("isOrderTemp", 1)).setup().get();
        // Waiting for the first line to show makes sure the order's lines have loaded before the
        // order is sent.
        row(order.findViewById(R.id.recyclerView), 0);
        click(order.findViewById(R.id.tvSendOrder));
        yes();
        Activity email = next(order);
        click(email.findViewById(R.id.tvCancel));
        yes();
        // Cancelling on the e-mail screen and confirming finishes both the e-mail screen and the
        // order screen behind it.
        assertTrue(email.isFinishing());
        assertTrue(order.isFinishing());
    }
}
