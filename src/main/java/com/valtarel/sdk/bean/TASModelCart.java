/*
 * Describes a cart event for the tracking query. The Builder collects a userId, categories, tags
 * and products, and makeParamString appends t=evt and a URL-encoded JSON payload to the base
 * parameters from TASModel. getData turns the product list into parallel arrays, one per product
 * field plus one per custom-data key, so index i in every array refers to the same product. The
 * lists are stored by reference, so changes made to them after build show up in the next payload.
 */
package com.valtarel.sdk.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TASModelCart extends TASModel {
    private List<String> categories;
    private List<TASModelProduct> products;
    private List<String> tags;

    /**
     * Takes the builder's references as they are; the constructor is private, so instances come
     * only from Builder.build.
     */
    private TASModelCart(Builder builder) {
        super.setUserId(builder.userId);
        this.categories = builder.categories;
        this.products = builder.products;
        this.tags = builder.tags;
    }

    /**
     * Null or empty lists leave their keys out, so a cart with nothing set serializes as just the
     * name field.
     */
    private String getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "cart");
            if (categories != null && categories.size() > 0) {
                object.put("category", new JSONArray(categories));
            }
            if (tags != null && tags.size() > 0) {
                object.put("tags", new JSONArray(tags));
            }
            // Each product-field array has one slot per product, in list order; a getter that
            // returns null leaves null in that slot.
            if (products != null && products.size() > 0) {
                String[] productName = new String[products.size()];
                String[] productCode = new String[products.size()];
                String[] productPrice = new String[products.size()];
                String[] productUrl = new String[products.size()];
                String[] productImg = new String[products.size()];
                // Maps each custom key to a column holding one value per product processed so far.
                Map<String, List<String>> customData = new HashMap<>();

                for (int i = 0; i < products.size(); i++) {
                    productName[i] = products.get(i).getProductName();
                    productCode[i] = products.get(i).getProductCode();
                    productPrice[i] = products.get(i).getProductPrice();
                    productUrl[i] = products.get(i).getProductUrl();
                    productImg[i] = products.get(i).getProductImg();

                    if (products.get(i).getCustomData() != null) {
                        for (String key : products.get(i).getCustomData().keySet()) {
                            List<String> customVal;

                            if (customData.containsKey(key)) {
                                customVal = customData.get(key);
                                // A null or empty value is stored as "" so the column still grows
                                // by exactly one for this product.
                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key))) {
                                    customVal.add(products.get(i).getCustomData().get(key));
                                } else {
                                    customVal.add("");
                                }
                            } else {
                                // A key first seen at product i is back-filled with i empty
                                // strings so its value lands at index i; for products {color:red},
                                // no map, {size:L} the result is color=[red,"",""] and
                                // size=["","","L"].
                                customVal = new ArrayList<>();
                                for (int j = 0; j < i; j++) {
                                    customVal.add("");
                                }

                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key))) {
                                    customVal.add(products.get(i).getCustomData().get(key));
                                } else {
                                    customVal.add("");
                                }
                            }

                            customData.put(key, customVal);
                        }
                    } else {
                        // A product with no custom map adds "" to every column that already
                        // exists.
                        for (String key : customData.keySet()) {
                            List<String> customVal = customData.get(key);
                            customVal.add("");
                            customData.put(key, customVal);
                        }
                    }

                    // Any known column this product did not fill gets "" so it stays aligned.
                    for (List<String> column : customData.values()) {
                        while (column.size() <= i) {
                            column.add("");
                        }
                    }
                }

                // Custom keys share the top level with the fixed fields: one named name, category
                // or tags replaces that value, while one named like a product array is overwritten
                // by the puts below.
                for (String key : customData.keySet()) {
                    object.put(key, new JSONArray(customData.get(key)));
                }

                List<String> productNameList = Arrays.asList(productName);
                object.put("productName", new JSONArray(productNameList));
                List<String> productCodeList = Arrays.asList(productCode);
                object.put("productCode", new JSONArray(productCodeList));
                List<String> productPriceList = Arrays.asList(productPrice);
                object.put("productPrice", new JSONArray(productPriceList));
                List<String> productUrlList = Arrays.asList(productUrl);
                object.put("productUrl", new JSONArray(productUrlList));
                List<String> productImgList = Arrays.asList(productImg);
                object.put("productImg", new JSONArray(productImgList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public String makeParamString(Context context) {
        // The JSON payload goes through Uri.encode and follows the base parameters, which end with
        // key.
        return super.makeParamString(context)
                + String.format("&t=%s", "evt")
                + String.format("&data=%s", Uri.encode(getData()));
    }

    /**
     * Every setter returns the builder for chaining; any field left unset stays null, which
     * getData treats as absent.
     */
    public static class Builder {
        private String userId;
        private List<String> categories;
        private List<TASModelProduct> products;
        private List<String> tags;

        public TASModelCart build() {
            return new TASModelCart(this);
        }

        public Builder setCategories(List<String> categories) {
            this.categories = categories;
            return this;
        }

        public Builder setProducts(List<TASModelProduct> products) {
            this.products = products;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
