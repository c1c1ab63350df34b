package com.evvitor.editor.inapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: it owns no purchases and
 * refuses every purchase, so every purchase check of the program answers unpaid. Only test code
 * may set a purchase (in MainApplication.purchasedSkus).
 */
public class Billing {

    /**
     * The SKUs bought: none.
     */
    public static List<String> getPurchasedSkus() {
        return new ArrayList<String>();
    }

    /**
     * Asks to buy the SKU: refused.
     */
    public static boolean purchase(String sku) {
        return false;
    }
}
