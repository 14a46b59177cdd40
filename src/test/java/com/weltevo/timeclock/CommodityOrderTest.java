/*
 * Drives the commodity order screens: listing and searching, opening a read-only order, and
 * creating, saving, reopening, editing and e-mailing an order, then checks what the server stored.
 * Screens are reached either by clicking through from the material tracker or by building an
 * activity with the extras a list would pass. Saves are confirmed with yes and awaited through
 * their alert message. serverData() is read afterwards for "sent_orders" and the last entry of
 * "orders", and one test changes its parts before the screen opens. Another watches adapter
 * inserts to check where each new line goes.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommodityOrderTest extends MaterialTest {

    @Test
    public void orderSavedReopenedEditedAndSentByEmail() throws Exception {
        loggedInOnJob501();
        Activity material = Robolectric.buildActivity(MaterialTrackerActivity.class).setup().get();
        // The second material row opens the order form, whose first row leads to the commodity
        // list; temporary orders show "(Temp) " after their number.
        click(row(material.findViewById(R.id.recyclerView), 1));
        Activity orderForm = next(material);
        click(row(orderForm.findViewById(R.id.recyclerView), 0));
        Activity orders = next(orderForm);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertText("CO-1002 (Temp) ", row(list, 0).findViewById(R.id.tvOrderNo));
        ((SearchView) orders.findViewById(R.id.orderSearchView)).setQuery("consumables", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertText("CO-1001", row(list, 0).findViewById(R.id.tvOrderNo));

        click(row(list, 0));
        Activity sent = next(orders);
        row(sent.findViewById(R.id.recyclerView), 0);
        // The order opened is read-only: its PO field is disabled and the add-item control is
        // hidden.
        assertFalse(sent.findViewById(R.id.etEnterPoNo).isEnabled());
        assertFalse(sent.findViewById(R.id.tvAddItem).isShown());

        click(orders.findViewById(R.id.tvNewOrder));
        Activity order = next(orders);
        ((EditText) order.findViewById(R.id.etEnterPoNo)).setText("PO-7781");
        addItem(order, "Plywood 3/4 in, 4x8", "40", "Deliver to gate 2");
        addItem(order, "EMT conduit 3/4 in", "300", "");
        RecyclerView items = order.findViewById(R.id.recyclerView);
        assertText("EMT conduit 3/4 in", row(items, 1).findViewById(R.id.tvPartDescription));
        // Deleting the second line asks for confirmation; after yes only the plywood line at 40 is
        // left.
        click(row(items, 1).findViewById(R.id.tvAction));
        yes();
        assertEquals(1, items.getAdapter().getItemCount());
        click(order.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());

        Activity orders2 = Robolectric.buildActivity(OrderCommodityActivity.class).setup().get();
        RecyclerView list2 = orders2.findViewById(R.id.recyclerView);
        // The reopened list shows the saved order at the top as temporary order CO-1003.
        assertText("CO-1003 (Temp) ", row(list2, 0).findViewById(R.id.tvOrderNo));
        click(row(list2, 0));
        Activity saved = next(orders2);
        RecyclerView savedItems = saved.findViewById(R.id.recyclerView);
        assertText("Plywood 3/4 in, 4x8", row(savedItems, 0).findViewById(R.id.tvPartDescription));
        click(row(savedItems, 0).findViewById(R.id.tvQty));
        ((EditText) saved.findViewById(R.id.etQTY)).setText("45");
        // The quantity goes from 40 to 45 through the item form; the last check reads 45 back from
        // the newest order on the server.
        click(saved.findViewById(R.id.tvSaveN));
        assertText("45", row(savedItems, 0).findViewById(R.id.tvQty));
        // Sending asks to confirm and then opens the recipient screen.
        click(saved.findViewById(R.id.tvSendOrder));
        yes();

        Activity email = next(saved);
        RecyclerView to = email.findViewById(R.id.recyclerView);
        click(row(to, 2).findViewById(R.id.cbNo));
        click(email.findViewById(R.id.tvNewEmail));
        Activity add = next(email);
        ((EditText) add.findViewById(R.id.etEnterName)).setText("Yard Crew");
        ((EditText) add.findViewById(R.id.etEnterEmail)).setText("yard@example.com");
        click(add.findViewById(R.id.btnSave));
        assertText("yard@example.com", row(to, 4).findViewById(R.id.tvEmail));
        attach(email, "cut-list.pdf");
        ((EditText) email.findViewById(R.id.etEmailMessage)).setText("Needed Monday 7am.");
        click(email.findViewById(R.id.tvNext));
        yes();
        assertEquals("Order sent successfully!", waitForMessage());

        JsonObject mail = serverData().getAsJsonArray("sent_orders").get(0).getAsJsonObject();
        assertEquals("CO-1003", mail.get("orderNo").getAsString());
        assertEquals("chris.pm@example.com", mail.getAsJsonArray("send_to").get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("yard@example.com", mail.getAsJsonArray("send_to").get(1).getAsJsonObject().get("email").getAsString());
        assertEquals("Needed Monday 7am.", mail.get("msg_body").getAsString());
        assertEquals("cut-list.pdf", mail.getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject item = serverData().getAsJsonArray("orders").get(serverData().getAsJsonArray("orders").size() - 1)
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(45, item.get("quantity").getAsInt());
    }

    /** A search submitted while the first page is still on its way shows only the orders found. */
    @Test
    public void searchWhileTheListLoadsShowsOnlyWhatIsFound() throws Exception {
        loggedInOnJob501();
        Activity orders;
        // Holding this monitor keeps server code synchronized on the same object from answering
        // until the search has been submitted.
        synchronized (serverState()) {
            orders = Robolectric.buildActivity(OrderCommodityActivity.class).setup().get();
            ((SearchView) orders.findViewById(R.id.orderSearchView)).setQuery("consumables", true);
        }
        waitForReplies();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // One row, CO-1001, means the unfiltered first page did not join or replace the search
        // result.
        assertEquals(1, list.getAdapter().getItemCount());
        assertText("CO-1001", row(list, 0).findViewById(R.id.tvOrderNo));
    }

    /** Each line added is inserted at the end of the list; once every part is used a line still opens for editing. */
    @Test
    public void linesInsertedAndEditedAfterEveryPartIsUsed() throws Exception {
        loggedInOnJob501();
        Activity order = Robolectric.buildActivity(OrderCommodityDetailActivity.class, new Intent().putExtra("isBuyout", "0")).setup().get();
        RecyclerView items = order.findViewById(R.id.recyclerView);
        List<Integer> inserted = new ArrayList<>();
        // Records where each insert the adapter announces begins; five adds giving 0, 1, 2, 3, 4
        // mean each line went to the end and fired one insert.
        items.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        addItem(order, "#4 rebar, 20 ft", "10", "");
        addItem(order, "Ready-mix concrete 4000 psi", "20", "");
        addItem(order, "Plywood 3/4 in, 4x8", "30", "");
        addItem(order, "Anchor bolt 3/4 x 12", "40", "");
        addItem(order, "EMT conduit 3/4 in", "50", "");
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), inserted);
        click(row(items, 1).findViewById(R.id.tvPartDescription));
        assertTrue(order.findViewById(R.id.llNewItem).isShown());
        // Tapping the second line opens the item form with its quantity, 20.
        assertEquals("20", ((EditText) order.findViewById(R.id.etQTY)).getText().toString());
    }

    /** A saved line whose part's unit is no longer among the units still opens for editing, and the order saves. */
    @Test
    public void lineWithAnUnknownUnitEditedAndSaved() throws Exception {
        loggedInOnJob501();
        // the anchor bolts on CO-1002 are now sold by a unit no UOM has
        serverData().getAsJsonArray("parts").get(3).getAsJsonObject().addProperty("unitOfMeasure", "Crate");
        // CO-1002 opens as a temporary order whose first line's part, index 3, now has the unit
        // "Crate"; its edit form must still open and the order must still save.
        Activity order = Robolectric.buildActivity(OrderCommodityDetailActivity.class, new Intent().putExtra("isBuyout", "0")
                .putExtra("orderId", "9022").putExtra("orderNo", "CO-1002").putExtra("isOrderTemp", 1)).setup().get();
        RecyclerView items = order.findViewById(R.id.recyclerView);
        click(row(items, 0).findViewById(R.id.tvQty));
        assertTrue(order.findViewById(R.id.llNewItem).isShown());
        // Cancelling leaves the line as loaded before the save.
        click(order.findViewById(R.id.tvCancelN));
        click(order.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());
    }
}
