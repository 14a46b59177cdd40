/*
 * Drives the buyout order screens through Robolectric after logging in on job 501, and checks both
 * what the screens show and what the server stored. Each test begins with loggedInOnJob501, builds
 * an order list or detail activity, and acts on views by id. Saves are confirmed with yes and
 * awaited through the alert message they bring. serverData() is read after a save to compare the
 * stored orders with what was typed, and is changed before a screen opens to give the server
 * different parts or breakdown rows. Two tests check ordering: the list's sort against a first
 * page still on its way, and where rows land in a long breakdown.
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
import static org.junit.Assert.assertTrue;

public class BuyoutOrderTest extends MaterialTest {

    @Test
    public void orderCreatedSortedAndItsQuantityBrokenDown() throws Exception {
        loggedInOnJob501();
        Activity orderForm = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The second row of the order form leads to the buyout orders list; CommodityOrderTest
        // takes the first row for commodity orders.
        click(row(orderForm.findViewById(R.id.recyclerView), 1));
        Activity orders = next(orderForm);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The list opens with BO-2012 first, and each click on the description header re-sorts it,
        // so the first row becomes "Topping slab" and then "Anchor bolts phase 2".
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
        // Saving first asks for confirmation, and the alert message is the sign that the server
        // took the order.
        assertEquals("Save successfully", waitForMessage());

        Activity orders2 = Robolectric.buildActivity(OrderBuyoutActivity.class).setup().get();
        RecyclerView list2 = orders2.findViewById(R.id.recyclerView);
        // A freshly built list shows the new order at the top as BO-3002, a number the test never
        // typed, so it comes from the server.
        assertText("BO-3002", row(list2, 0).findViewById(R.id.tvOrderNo));
        click(row(list2, 0));
        Activity edit = next(orders2);
        RecyclerView items = edit.findViewById(R.id.recyclerView);
        // Tapping the quantity opens the breakdown popup: row 0 holds the line's 60 under
        // "original", and row 1 is the empty row where a new entry is typed and then added with
        // tvAction.
        click(row(items, 0).findViewById(R.id.tvQty));
        RecyclerView breakdown = edit.findViewById(R.id.recyclerViewQ);
        assertEquals("original", ((EditText) row(breakdown, 0).findViewById(R.id.etBOM)).getText().toString());
        ((EditText) row(breakdown, 1).findViewById(R.id.etBOM)).setText("Level 2 decks");
        ((EditText) row(breakdown, 1).findViewById(R.id.etQTY)).setText("15");
        click(row(breakdown, 1).findViewById(R.id.tvAction));
        click(edit.findViewById(R.id.tvSaveQ));
        waitFor(() -> !edit.findViewById(R.id.flPopup).isShown());
        // After tvSaveQ closes the popup, the line quantity is the sum of the breakdown: 60 + 15 =
        // 75.
        assertText("75", row(items, 0).findViewById(R.id.tvQty));
        ((EditText) edit.findViewById(R.id.etEnterPoNo)).setText("PO-B2");
        click(edit.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());

        // The edited order was saved last, so it is read from the end of the server's orders, and
        // its breakdown keeps the added row at index 1.
        JsonArray all = serverData().getAsJsonArray("orders");
        JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("BO-3002", saved.get("orderNo").getAsString());
        assertEquals("PO-B2", saved.get("poNo").getAsString());
        JsonObject item = saved.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(75, item.get("quantity").getAsInt());
        assertEquals("Level 2 decks", item.getAsJsonArray("breakdown").get(1).getAsJsonObject().get("bom").getAsString());
    }

    /** A sort chosen while the first page is still on its way shows that sort's page alone. */
    @Test
    public void sortWhileTheListLoadsShowsOnlyThatSort() throws Exception {
        loggedInOnJob501();
        Activity orders;
        // While this test holds the monitor of serverState(), server code synchronized on that
        // object cannot answer, so the sort is clicked before the first page comes back.
        synchronized (serverState()) {
            orders = Robolectric.buildActivity(OrderBuyoutActivity.class).setup().get();
            click(orders.findViewById(R.id.tvDescription));
        }
        // Ten rows, with the sorted order's "Topping slab" first, show that the unsorted first
        // page did not join or replace the sorted one.
        waitForReplies();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        assertText("Topping slab", row(list, 0).findViewById(R.id.tvDescription));
    }

    /**
     * Opens an existing buyout order's detail screen with the extras a list would pass; the PO
     * number is always "PO-7781".
     */
    private Activity openOrder(String orderId, String orderNo) {
        return Robolectric.buildActivity(OrderBuyoutDetailActivity.class, new Intent().putExtra("isBuyout", "1")
                .putExtra("orderId", orderId).putExtra("orderNo", orderNo).putExtra("orderPoNo", "PO-7781")).setup().get();
    }

    /**
     * A line whose part's unit is no longer among the units still opens its breakdown and the order
     * saves; a unit picked while editing a line and then cancelled is not kept.
     */
    @Test
    public void lineWithAnUnknownUnitAndACancelledEdit() throws Exception {
        loggedInOnJob501();
        // the anchor bolts of BO-2001's second line are now sold by a unit no UOM has
        serverData().getAsJsonArray("parts").get(3).getAsJsonObject().addProperty("unitOfMeasure", "Crate");
        // Part index 3 was just given the unit "Crate", so the second line, BO-2001's anchor
        // bolts, shows an empty unit, and its breakdown must still open.
        Activity order = openOrder("9001", "BO-2001");
        RecyclerView items = order.findViewById(R.id.recyclerView);
        assertText("", row(items, 1).findViewById(R.id.tvUOM));
        click(row(items, 1).findViewById(R.id.tvQty));
        waitFor(() -> order.findViewById(R.id.llQty).isShown());
        click(order.findViewById(R.id.tvCancelQ));

        // "Pound" is picked for the first line and the edit is then cancelled, so the saved unit
        // must stay "EA".
        click(row(items, 0).findViewById(R.id.tvUOM));
        pickUom(order, "Pound");
        click(order.findViewById(R.id.tvCancelN));
        click(order.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());
        JsonArray lines = serverData().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals("EA", lines.get(0).getAsJsonObject().get("uom").getAsString());
        // Two saved lines mean the cancelled edit neither dropped nor added a line.
        assertEquals(2, lines.size());
    }

    /** In a breakdown scrolled down, a row is added and saved where it is, and no other row changes. */
    @Test
    public void longBreakdownScrolledAddsAndSavesTheRightRows() throws Exception {
        loggedInOnJob501();
        JsonObject rebar = serverData().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        // Zones 3 to 18, sixteen rows, join the first line's two breakdown rows, making eighteen
        // on the server before the order is opened.
        for (int i = 3; i <= 18; i++) {
            JsonObject zone = new JsonObject();
            zone.addProperty("id", String.valueOf(i));
            zone.addProperty("bom", "Zone " + i);
            zone.addProperty("quantity", "10");
            rebar.getAsJsonArray("breakdown").add(zone);
        }
        Activity order = openOrder("9001", "BO-2001");
        click(row(order.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvQty));
        RecyclerView breakdown = order.findViewById(R.id.recyclerViewQ);
        // The adapter holds one row more than the server's eighteen, 19, the last being the empty
        // row typed into next.
        waitFor(() -> breakdown.getAdapter().getItemCount() == 19);
        ((EditText) row(breakdown, 18).findViewById(R.id.etBOM)).setText("Level 2 decks");
        ((EditText) row(breakdown, 18).findViewById(R.id.etQTY)).setText("15");
        click(row(breakdown, 18).findViewById(R.id.tvAction));
        // Adding turns the typed row into a breakdown row and brings a new empty row, so the count
        // goes to 20 and the new entry sits at 18, after Zone 18 at 17.
        assertEquals(20, breakdown.getAdapter().getItemCount());
        ((EditText) row(breakdown, 17).findViewById(R.id.etQTY)).setText("20");
        click(order.findViewById(R.id.tvSaveQ));
        waitFor(() -> !order.findViewById(R.id.flPopup).isShown());

        JsonArray rows = rebar.getAsJsonArray("breakdown");
        // Nineteen saved rows are the eighteen loaded plus the added one; rows 1, 2, 17 and 18 are
        // checked so that an edit or a new row written to the wrong position fails the test.
        assertEquals(19, rows.size());
        assertEquals("original", rows.get(0).getAsJsonObject().get("bom").getAsString());
        assertEquals("Level 1 columns", rows.get(1).getAsJsonObject().get("bom").getAsString());
        assertEquals("100", rows.get(1).getAsJsonObject().get("quantity").getAsString());
        assertEquals("Zone 3", rows.get(2).getAsJsonObject().get("bom").getAsString());
        assertEquals("10", rows.get(2).getAsJsonObject().get("quantity").getAsString());
        assertEquals("Zone 18", rows.get(17).getAsJsonObject().get("bom").getAsString());
        assertEquals("20", rows.get(17).getAsJsonObject().get("quantity").getAsString());
        assertEquals("Level 2 decks", rows.get(18).getAsJsonObject().get("bom").getAsString());
        assertEquals("15", rows.get(18).getAsJsonObject().get("quantity").getAsString());
    }

    /** Once every part is on a line, a line still opens for editing. */
    @Test
    public void lineEditedAfterEveryPartIsUsed() throws Exception {
        loggedInOnJob501();
        // A new buyout order, with no orderId, gets five lines of different parts.
        Activity order = Robolectric.buildActivity(OrderBuyoutDetailActivity.class, new Intent().putExtra("isBuyout", "1")).setup().get();
        addItem(order, "#4 rebar, 20 ft", "10", "");
        addItem(order, "Ready-mix concrete 4000 psi", "20", "");
        addItem(order, "Plywood 3/4 in, 4x8", "30", "");
        addItem(order, "Anchor bolt 3/4 x 12", "40", "");
        addItem(order, "EMT conduit 3/4 in", "50", "");
        RecyclerView items = order.findViewById(R.id.recyclerView);
        click(row(items, 1).findViewById(R.id.tvPartDescription));
        assertTrue(order.findViewById(R.id.llNewItem).isShown());
        // Tapping the second line's description opens the item form with that line's quantity, 20.
        assertEquals("20", ((EditText) order.findViewById(R.id.etQTY)).getText().toString());
    }
}
