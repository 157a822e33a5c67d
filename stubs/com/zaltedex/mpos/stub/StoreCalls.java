/*
 * Part of the merchant platform backend stand-in (MerchantBackend, a server that can't be had): the
 * store calls. The industry (POI type) tree and the province, city and district tree come from the
 * data file's "storeCatalog"; poiTypeList answers the top industries for "0", else the subtypes of
 * the one named. store/create refuses a telephone that is neither a mobile number nor a landline
 * with its area code, and adds the store to the session merchant's "stores", so that its next
 * log-in is no longer refused with "S02008".
 */
package com.zaltedex.mpos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StoreCalls {

    private StoreCalls() {
    }

    static void register(MerchantBackend backend) {
        backend.on("/command/store/poiTypeList", request -> {
            JsonArray poiTypes = catalog(backend).getAsJsonArray("poiTypes");
            String parentId = request.field("poiTypeId");
            return list("poiTypeList", "0".equals(parentId) ? poiTypes : children(poiTypes, parentId, "subTypes"));
        });
        backend.on("/command/store/provinceList", request -> list("provinceList", catalog(backend).getAsJsonArray("provinces")));
        backend.on("/command/store/cityList", request ->
                list("cityList", children(catalog(backend).getAsJsonArray("provinces"), request.field("provinceId"), "cities")));
        backend.on("/command/store/districtList", request -> {
            JsonArray cities = new JsonArray();
            for (JsonElement province : catalog(backend).getAsJsonArray("provinces")) {
                cities.addAll(province.getAsJsonObject().getAsJsonArray("cities"));
            }
            return list("districtList", children(cities, request.field("cityId"), "districts"));
        });
        backend.on("/command/store/create", request -> {
            JsonObject merchant = request.merchant();
            if (!request.field("telephone").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
                throw new MerchantBackend.Refusal("S00001", "门店电话格式不正确");
            }
            JsonObject store = new JsonObject();
            store.addProperty("name", request.field("storeName"));
            for (String key : new String[] {"telephone", "poiTypeId", "poiTypeName", "provinceName", "cityName", "address", "longitudeBaidu", "latitudeBaidu"}) {
                store.addProperty(key, request.field(key));
            }
            store.addProperty("districtName", request.fields.get("districtName"));
            merchant.getAsJsonArray("stores").add(store);
            return store;
        });
    }

    private static JsonObject catalog(MerchantBackend backend) {
        return backend.data().getAsJsonObject("storeCatalog");
    }

    /** The items under key of the entry with the id, or none. */
    private static JsonArray children(JsonArray entries, String id, String key) {
        for (JsonElement each : entries) {
            if (each.getAsJsonObject().get("id").getAsString().equals(id)) {
                return each.getAsJsonObject().getAsJsonArray(key);
            }
        }
        return new JsonArray();
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add(name, items);
        return reply;
    }
}
