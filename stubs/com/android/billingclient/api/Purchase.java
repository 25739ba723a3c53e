/* Stand-in for the Play Billing library's purchase (not the library itself): a is the purchase JSON,
   b its signature, c the parsed JSON; a() the product ids ("productIds"), b() the token ("purchaseToken"). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        }
        return products;
    }

    public String b() {
        return c.optString("purchaseToken", null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Purchase && a.equals(((Purchase) other).a) && Objects.equals(b, ((Purchase) other).b);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
