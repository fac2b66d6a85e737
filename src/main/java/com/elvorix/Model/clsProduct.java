/*
 * Gson model for the get_products response, shaped like the category response: success flag,
 * message, textual total and a list of product records. DBHelper stores each record as one
 * Products row, joining the images list into a single comma-separated column and splitting it
 * again on read. BackgroundNotificationService then walks each images list to download the files.
 */
package com.elvorix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsProduct {

    @Expose
    @SerializedName("ResponseSuccess")
    public boolean responsesuccess;
    @Expose
    @SerializedName("ResponseMessage")
    public String responsemessage;
    @Expose
    @SerializedName("Total")
    public String total;
    @Expose
    @SerializedName("ResponseResult")
    public ArrayList<clsProductResponseResult> responseresult;

    public static class clsProductResponseResult {

        /**
         * JSON "id" is the product id; category_id links the product to a clsCategory record.
         */
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("category_id")
        public String category_id;
        @Expose
        @SerializedName("product_name")
        public String product_name;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("weight")
        public String weight;
        /**
         * Price and weight are kept as raw strings, with no numeric parsing.
         */
        @Expose
        @SerializedName("price")
        public String price;
        @Expose
        @SerializedName("is_active")
        public String isActive;
        @Expose
        @SerializedName("is_delete")
        public String isDelete;
        @Expose
        @SerializedName("created_date")
        public String createdDate;
        @Expose
        @SerializedName("created_by")
        public String createdBy;
        @Expose
        @SerializedName("updated_date")
        public String updatedDate;
        @Expose
        @SerializedName("updated_by")
        public String updatedBy;
        /**
         * Starts as an empty list, so it stays non-null when the JSON has no "images" key;
         * insertProduct calls toString on it, and the downloader iterates it.
         */
        @Expose
        @SerializedName("images")
        public ArrayList<String> images = new ArrayList<>();
    }
}
