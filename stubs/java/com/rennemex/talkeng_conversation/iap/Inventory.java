// Stand-in for the in-app billing v3 helper: the items owned, which here are none.
package com.rennemex.talkeng_conversation.iap;

public class Inventory {

    /** Nothing was ever bought, so there is no purchase for any sku. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
