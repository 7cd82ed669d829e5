/*
 * Loads rental products for a list of ids in one HTTP call and turns the JSON answer into
 * IRentProduct objects. execute builds the URL from the ids joined with commas and sends it
 * through the injected IHttp client. It then checks the status and body and hands the text to
 * parse, which maps each ProductResponse to a RentProduct. Once the call has returned, the
 * response is closed on every path, including when the status check throws.
 */
package com.ralrevex.orionandroid.viewmodel.rent;

import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.viewmodel.rent.responses.ProductResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.koin.java.KoinJavaComponent;

/**
 * Requests the rental products with the given ids, in one request, and returns them in the
 * backend's order. No ids give an empty list without a request; a failed request throws.
 */
public class ProductListExecutable extends BaseExecutable<List<IRentProduct>> {

    /**
     * Koin resolves the client on the first getValue call, so building the executable does not
     * need it.
     */
    private final Lazy<IHttp> http = KoinJavaComponent.inject(IHttp.class);
    private final List<String> productIds;

    public ProductListExecutable(List<String> productIds) {
        this.productIds = productIds;
    }

    @Override
    public List<IRentProduct> execute() throws Exception {
        // A null or empty id list returns an immutable empty list without touching the network, so
        // callers must not add to it.
        if (productIds == null || productIds.isEmpty()) {
            return Collections.emptyList();
        }
        String url = Api.MyVideos.getProductByIds(StringUtil.join(",", true, productIds.toArray()));
        Response response = http.getValue().newCall(new DataSourceRequest(url), new Request.Builder().url(url).build(), true);
        ResponseBody body = response.body();
        try {
            // A non-2xx status and a missing body both throw; for example, a 404 gives "Products
            // not loaded: 404".
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("Products not loaded: " + response.code());
            }
            return parse(body.string());
        } finally {
            response.close();
        }
    }

    /**
     * Gson yields null for empty input, and a missing "products" key leaves the list null; both
     * cases give an empty list. Otherwise the items keep the order of the JSON array.
     */
    static List<IRentProduct> parse(String json) {
        ProductsResponse products = new Gson().fromJson(json, ProductsResponse.class);
        List<IRentProduct> list = new ArrayList<>();
        if (products != null && products.products != null) {
            for (ProductResponse product : products.products) {
                list.add(new RentProduct(product));
            }
        }
        return list;
    }

    /**
     * Only the "products" key is read; Gson ignores any other keys in the answer.
     */
    static final class ProductsResponse {
        @SerializedName("products")
        List<ProductResponse> products;
    }
}
