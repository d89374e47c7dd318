/*
 * Describes a cart-abandon event and has the same shape as the cart event: the Builder collects
 * userId, categories, tags and products, and makeParamString adds t=evt and a URL-encoded JSON
 * payload after the TASModel base parameters. getData spreads the products into parallel arrays
 * per field and per custom-data key, keeping every array the same length as the product list so
 * one index always names one product. The lists are stored by reference, so edits made after build
 * reach later payloads.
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

public class TASModelCartAbandon extends TASModel {
    private List<String> categories;
    private List<TASModelProduct> products;
    private List<String> tags;

    /**
     * Private, so construction only happens through Builder.build, which passes in the builder's
     * references.
     */
    private TASModelCartAbandon(Builder builder) {
        super.setUserId(builder.userId);
        this.categories = builder.categories;
        this.products = builder.products;
        this.tags = builder.tags;
    }

    private String getData() {
        JSONObject object = new JSONObject();
        try {
            // The event name is fixed; categories and tags are added only when their lists are
            // non-null and non-empty.
            object.put("name", "cart_abandon");
            if (categories != null && categories.size() > 0) {
                object.put("category", new JSONArray(categories));
            }
            if (tags != null && tags.size() > 0) {
                object.put("tags", new JSONArray(tags));
            }
            if (products != null && products.size() > 0) {
                // One slot per product in list order; a null getter result stays null in its slot.
                String[] productName = new String[products.size()];
                String[] productCode = new String[products.size()];
                String[] productPrice = new String[products.size()];
                String[] productUrl = new String[products.size()];
                String[] productImg = new String[products.size()];
                // Column per custom key, with one entry per product processed so far.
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
                                // Null or empty values become "" so that each product advances the
                                // column by exactly one.
                                if (!TextUtils.isEmpty(products.get(i).getCustomData().get(key))) {
                                    customVal.add(products.get(i).getCustomData().get(key));
                                } else {
                                    customVal.add("");
                                }
                            } else {
                                // Back-fills i empty strings before the first value of a new key;
                                // products {gift:yes}, {size:L} give gift=[yes,""] and
                                // size=["",L].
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
                        // Columns for keys this product's map lacks get "" at this index.
                        for (List<String> column : customData.values()) {
                            // Before product i every column holds i entries, and keys in this
                            // product's map already gained one, so a single "" brings any other
                            // column to i+1.
                            if (column.size() <= i) {
                                column.add("");
                            }
                        }
                    } else {
                        // With no custom map, each existing column gets "" for this product,
                        // keeping all columns aligned.
                        for (String key : customData.keySet()) {
                            List<String> customVal = customData.get(key);
                            customVal.add("");
                            customData.put(key, customVal);
                        }
                    }
                }

                // Custom columns become top-level keys, so a key such as name, category or tags
                // replaces those values, while the product arrays put below overwrite any custom
                // key with the same name.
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
        // Encodes the JSON with Uri.encode and appends it after the base parameters, which end
        // with key.
        return super.makeParamString(context)
                + String.format("&t=%s", "evt")
                + String.format("&data=%s", Uri.encode(getData()));
    }

    /**
     * Setters chain by returning the builder; unset fields stay null and are then left out of the
     * payload.
     */
    public static class Builder {
        private String userId;
        private List<String> categories;
        private List<TASModelProduct> products;
        private List<String> tags;

        public TASModelCartAbandon build() {
            return new TASModelCartAbandon(this);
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
