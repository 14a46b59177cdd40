/*
 * Drives the buyout release flow from the material screen through the order list, the order detail
 * and the recipient screen, and checks the release the server recorded in "releases". Each screen
 * is reached with next from the one before it. The other two tests open one screen alone: the
 * order list, with a search submitted before its first page arrives, and the recipient screen,
 * built from JSON extras shaped like the server's replies.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BuyoutReleaseTest extends MaterialTest {

    @Test
    public void releaseSentWithRecipientsFileAndMessage() throws Exception {
        Activity material = openMaterialFromStart();
        // The first row of the material screen opens the buyout release order list.
        click(row(material.findViewById(R.id.recyclerView), 0));
        Activity orders = next(material);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        assertText("BO-2012", row(list, 0).findViewById(R.id.tvOrderNo));
        // Row 11 is asked for before and after sorting by order number; after the sort BO-2001
        // comes first instead of BO-2012.
        row(list, 11);
        click(orders.findViewById(R.id.tvOrderNo));
        row(list, 11);
        assertText("BO-2001", row(list, 0).findViewById(R.id.tvOrderNo));
        ((SearchView) orders.findViewById(R.id.orderSearchView)).setQuery("rebar package", true);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0));

        Activity detail = next(orders);
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        click(row(items, 0).findViewById(R.id.tvRelQty));
        EditText qty = detail.findViewById(R.id.etRelQty);
        // The first line's release quantity starts at 380; the 100 set here is what the server
        // later records as qty 100 for item id 1.
        assertEquals("380", qty.getText().toString());
        qty.setText("100");
        click(detail.findViewById(R.id.tvSaveP));
        assertText("100", row(items, 0).findViewById(R.id.tvRelQty));
        click(detail.findViewById(R.id.tvNext));

        Activity email = next(detail);
        RecyclerView to = email.findViewById(R.id.recyclerView);
        // Four recipients load from the server, and the added one makes five on screen.
        waitFor(() -> to.getAdapter().getItemCount() == 4);
        click(email.findViewById(R.id.tvNewEmail));
        Activity add = next(email);
        ((EditText) add.findViewById(R.id.etEnterName)).setText("Site Lead");
        ((EditText) add.findViewById(R.id.etEnterEmail)).setText("lead@example.com");
        click(add.findViewById(R.id.btnSave));
        assertEquals(5, to.getAdapter().getItemCount());

        attach(email, "delivery-plan.pdf");
        // The attach label counts the files attached, "Attach - 1" after one.
        assertText("Attach - 1", email.findViewById(R.id.tvAttach));
        ((EditText) email.findViewById(R.id.etEmailMessage)).setText("Deliver to gate 2.");
        click(email.findViewById(R.id.tvNext));
        yes();
        assertEquals("Release sent successfully!", waitForMessage());

        JsonObject release = serverData().getAsJsonArray("releases").get(0).getAsJsonObject();
        assertEquals("[{\"id\":\"1\",\"qty\":100}]", release.get("items").toString());
        // Of the five rows shown, three go into send_to, the added address being the third.
        assertEquals(3, release.getAsJsonArray("send_to").size());
        assertEquals("lead@example.com", release.getAsJsonArray("send_to").get(2).getAsJsonObject().get("email").getAsString());
        assertEquals("Deliver to gate 2.", release.get("msg_body").getAsString());
        assertEquals("delivery-plan.pdf", release.getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A search submitted while the first page is still on its way shows only the orders found. */
    @Test
    public void searchWhileTheListLoadsShowsOnlyWhatIsFound() throws Exception {
        loggedInOnJob501();
        Activity orders;
        // Holding the monitor of serverState() keeps any server code synchronized on it from
        // answering, so the search is submitted before the first page returns.
        synchronized (serverState()) {
            orders = Robolectric.buildActivity(BuyoutReleaseOrderActivity.class).setup().get();
            ((SearchView) orders.findViewById(R.id.orderSearchView)).setQuery("rebar package", true);
        }
        waitForReplies();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // One row means the first page's orders did not land on top of the search result.
        assertEquals(1, list.getAdapter().getItemCount());
        assertText("BO-2001", row(list, 0).findViewById(R.id.tvOrderNo));
    }

    /**
     * An order with no default e-mails still lists its recipients, and an address whose domain has
     * capitals, digits, hyphens and several labels is added.
     */
    @Test
    public void recipientsWithoutDefaultsAndAnAddressOfAnyDomain() throws Exception {
        loggedInOnJob501();
        // The extras carry, as JSON text, the order, its item info with an empty defaultEmails and
        // one emailsList entry, and the updated release items.
        Activity email = Robolectric.buildActivity(BuyoutReleaseOrderEmailActivity.class, new Intent()
                .putExtra("selectedBuyoutOrder", "{\"materialId\":\"9002\",\"orderNo\":\"BO-2002\",\"description\":\"Concrete pours\"}")
                .putExtra("selectedBuyoutOrderItemInfo", "{\"status\":1,\"data\":{\"orderItems\":[],\"defaultEmails\":[],"
                        + "\"emailsList\":[{\"id\":\"1\",\"name\":\"Pat Purchasing\",\"email\":\"pat.purchasing@example.com\"}]}}")
                .putExtra("selectedBuyoutOrderUpdated", "{\"items\":[{\"id\":\"3\",\"qty\":10}]}")).setup().get();
        RecyclerView to = email.findViewById(R.id.recyclerView);
        // One row shows that emailsList alone fills the recipients when defaultEmails is empty.
        assertEquals(1, to.getAdapter().getItemCount());

        click(email.findViewById(R.id.tvNewEmail));
        Activity add = next(email);
        ((EditText) add.findViewById(R.id.etEnterName)).setText("Site Lead");
        ((EditText) add.findViewById(R.id.etEnterEmail)).setText("Site.Lead@Mail-2.Harbor-View.Example.com");
        click(add.findViewById(R.id.btnSave));
        assertEquals(2, to.getAdapter().getItemCount());
        // The mixed-case address is kept as typed, in the row after the listed recipient.
        assertText("Site.Lead@Mail-2.Harbor-View.Example.com", row(to, 1).findViewById(R.id.tvEmail));
    }
}
