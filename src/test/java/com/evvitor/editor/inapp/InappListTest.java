/*
 * Opens the in-app purchase list and checks that it shows four items, with "Voice to text" first.
 * Choosing an item shows the purchase-refused toast and leaves the application's purchased SKUs
 * empty.
 */
package com.evvitor.editor.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InappListTest {

    @Test
    public void listsTheFourItemsAndThePurchaseIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), inappList.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        inappList screen = Robolectric.buildActivity(inappList.class, intent).setup().get();
        ListView items = screen.findViewById(R.id.list);
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("Voice to text", items.getAdapter().getItem(0));

        items.performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.purchase_refused), ShadowToast.getTextOfLatestToast());
        // purchasedSkus is held by MainApplication, so an empty set after the click means the
        // refused purchase recorded nothing app-wide.
        assertTrue(((MainApplication) screen.getApplication()).purchasedSkus.isEmpty());
    }
}
