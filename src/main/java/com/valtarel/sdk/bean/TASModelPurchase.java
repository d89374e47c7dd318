/*
 * Describes a purchase event. The Builder collects userId, categories, tags and products, and
 * build(purchaseAmount) sets the amount before constructing. getData writes the name, an amount
 * value, optional categories and tags, and parallel arrays per product field and per custom-data
 * key, where index i in every array refers to product i. makeParamString appends t=evt and the
 * URL-encoded JSON to the TASModel base parameters.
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

public class TASModelPurchase extends TASModel {
    private List<String> categories;
    private List<TASModelProduct> products;
    private List<String> tags;
    private String purchaseAmount;

    /**
     * Private, so instances come only from Builder.build; the lists are shared with the caller by
     * reference.
     */
    private TASModelPurchase(Builder builder) {
        super.setUserId(builder.userId);
        this.categories = builder.categories;
        this.products = builder.products;
        this.tags = builder.tags;
        this.purchaseAmount = builder.purchaseAmount;
    }

    private String getData() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", "purchase");
            // value is always present: build(null) or build("") yields "0", while build("12.50")
            // sends "12.50" unchanged.
            object.put("value", (!TextUtils.isEmpty(this.purchaseAmount)) ? this.purchaseAmount : "0");
            if (categories != null && categories.size() > 0) {
                object.put("category", new JSONArray(this.categories));
            }
            if (tags != null && tags.size() > 0) {
                object.put("tags", new JSONArray(this.tags));
            }
            if (products != null && products.size() > 0) {
                // One slot per product in list order; a null getter result stays null in its slot.
                String[] productName = new String[products.size()];
                String[] productCode = new String[products.size()];
                String[] productPrice = new String[products.size()];
                String[] productUrl = new String[products.size()];
                String[] productImg = new String[products.size()];
                // Column per custom key, each holding one entry per product processed so far.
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
                                // Null or empty values are stored as "" so the column still grows
                                // by exactly one.
                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key))) {
                                    customVal.add(products.get(i).getCustomData().get(key));
                                } else {
                                    customVal.add("");
                                }
                            } else {
                                // A key first seen at product i is padded with i empty strings;
                                // products {size:M} then {size:"", gift:yes} give size=[M,""] and
                                // gift=["",yes].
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
                        // Columns for keys this product lacks get "" so every column stays aligned.
                        for (List<String> column : customData.values()) {
                            if (column.size() < i + 1) {
                                column.add("");
                            }
                        }
                    } else {
                        // With no custom map, every existing column gets "" for this product, so
                        // all columns stay the length of the products seen.
                        for (String key : customData.keySet()) {
                            List<String> customVal = customData.get(key);
                            customVal.add("");
                            customData.put(key, customVal);
                        }
                    }
                }
                // Custom keys become top-level fields, so one named name, value, category or tags
                // replaces that entry, including the purchase amount, while the product arrays put
                // next overwrite any custom key with the same name.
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
        // The JSON is passed through Uri.encode and follows the base parameters, which end with
        // key.
        return super.makeParamString(context)
                + String.format("&t=%s", "evt")
                + String.format("&data=%s", Uri.encode(getData()));
    }

    public static class Builder {
        private String userId;
        private String purchaseAmount;
        private List<String> categories;
        private List<TASModelProduct> products;
        private List<String> tags;

        /**
         * Private and not chainable; the amount can be given only through build.
         */
        private void setPurchaseAmount(String purchaseAmount) {
            this.purchaseAmount = purchaseAmount;
        }

        public TASModelPurchase build(String purchaseAmount) {
            setPurchaseAmount(purchaseAmount);

            return new TASModelPurchase(this);
        }

        /**
         * Setters return the builder for chaining; unset lists stay null and are left out of the
         * payload.
         */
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
