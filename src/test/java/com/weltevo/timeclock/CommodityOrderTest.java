package com.weltevo.timeclock;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommodityOrderTest extends MaterialTest {

    @Test
    public void orderSavedReopenedEditedAndSentByEmail() throws Exception {
        loggedInOnJob501();
        Activity material = Robolectric.buildActivity(MaterialTrackerActivity.class).setup().get();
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
        assertFalse(sent.findViewById(R.id.etEnterPoNo).isEnabled());
        assertFalse(sent.findViewById(R.id.tvAddItem).isShown());

        click(orders.findViewById(R.id.tvNewOrder));
        Activity order = next(orders);
        ((EditText) order.findViewById(R.id.etEnterPoNo)).setText("PO-7781");
        addItem(order, "Plywood 3/4 in, 4x8", "40", "Deliver to gate 2");
        addItem(order, "EMT conduit 3/4 in", "300", "");
        RecyclerView items = order.findViewById(R.id.recyclerView);
        assertText("EMT conduit 3/4 in", row(items, 1).findViewById(R.id.tvPartDescription));
        click(row(items, 1).findViewById(R.id.tvAction));
        yes();
        assertEquals(1, items.getAdapter().getItemCount());
        click(order.findViewById(R.id.tvSaveLater));
        yes();
        assertEquals("Save successfully", waitForMessage());

        Activity orders2 = Robolectric.buildActivity(OrderCommodityActivity.class).setup().get();
        RecyclerView list2 = orders2.findViewById(R.id.recyclerView);
        assertText("CO-1003 (Temp) ", row(list2, 0).findViewById(R.id.tvOrderNo));
        click(row(list2, 0));
        Activity saved = next(orders2);
        RecyclerView savedItems = saved.findViewById(R.id.recyclerView);
        assertText("Plywood 3/4 in, 4x8", row(savedItems, 0).findViewById(R.id.tvPartDescription));
        click(row(savedItems, 0).findViewById(R.id.tvQty));
        ((EditText) saved.findViewById(R.id.etQTY)).setText("45");
        click(saved.findViewById(R.id.tvSaveN));
        assertText("45", row(savedItems, 0).findViewById(R.id.tvQty));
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
}
