package com.quarator.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarator.views.basepopupwindow.ProductBean;

/**
 * The checked sub items of a combination product as the skus JSON the cart and order paths take.
 * Each sub item counts orderNum pieces per set, so num sets need orderNum * num of it.
 */
public class ComboProductUtils {

    /**
     * For the cart: [{"mpId": sub, "num": pieces, "parentMpId": mpId}, ...], one entry per checked
     * sub item; the set's own mpId and num travel beside it.
     */
    public static String combProduct2Skus(String mpId, int num, ProductBean product) {
        return checkedSubs(mpId, num, product).toString();
    }

    /**
     * For the order confirmation: the whole line, [{"mpId": mpId, "num": num, "childItems": [...]}],
     * the children as in combProduct2Skus.
     */
    public static String initOrdercombProduct2Skus(String mpId, int num, ProductBean product) {
        JsonObject line = new JsonObject();
        line.addProperty("mpId", Long.valueOf(mpId));
        line.addProperty("num", num);
        line.add("childItems", checkedSubs(mpId, num, product));
        JsonArray skus = new JsonArray();
        skus.add(line);
        return skus.toString();
    }

    private static JsonArray checkedSubs(String mpId, int num, ProductBean product) {
        JsonArray subs = new JsonArray();
        if (product == null || product.getMpCombineGroupList() == null) {
            return subs;
        }
        for (ProductBean.MpCombineGroup group : product.getMpCombineGroupList()) {
            if (group.getMpCombineList() == null) {
                continue;
            }
            for (ProductBean.MpCombine sub : group.getMpCombineList()) {
                if (sub.isChecked()) {
                    JsonObject sku = new JsonObject();
                    sku.addProperty("mpId", sub.mpId);
                    sku.addProperty("num", (long) sub.getOrderNum() * num);
                    sku.addProperty("parentMpId", Long.valueOf(mpId));
                    subs.add(sku);
                }
            }
        }
        return subs;
    }
}
