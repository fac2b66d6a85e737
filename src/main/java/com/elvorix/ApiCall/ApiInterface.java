/*
 * Declares the Retrofit endpoints that fetch categories and products from the catalogue server. It
 * also holds the URL and local-folder constants that the image downloader builds its request and
 * storage paths from.
 */
package com.elvorix.ApiCall;

import android.os.Environment;

import com.elvorix.Model.clsCategory;
import com.elvorix.Model.clsProduct;

import io.reactivex.Observable;

import java.io.File;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    // The catalogue server, set by the system property elvorix.server.url.
    String SERVER_URL = System.getProperty("elvorix.server.url", "http://admin.catalog.example/");
    /**
     * Plain concatenation, so SERVER_URL must end with a slash for endpoint paths to resolve under
     * "api/".
     */
    String BASE_URL = SERVER_URL + "api/";
    /**
     * getAbsolutePath drops the trailing separator, so "/" is appended again to keep this usable
     * as a prefix.
     */
    String LOCAL_MOBILE_PATH =
            new File(Environment.getExternalStorageDirectory() + "/.ElvoRix/").getAbsolutePath() +
                    "/";

    @GET("get_category.php")
    Observable<clsCategory> get_category();

    @GET("get_products.php")
    Observable<clsProduct> get_products(@Query("category_id") String id);

    /**
     * Same script as get_products but without the category_id parameter.
     */
    @GET("get_products.php")
    Observable<clsProduct> get_all_products();


}
