/*
 * Gson model for the get_category response: a success flag, a message, a total kept as text, and
 * the list of category records. Each record is filled from JSON, stored as one Category row by
 * DBHelper, and read back into the same class. @Expose only matters when Gson is built to exclude
 * unannotated fields.
 */
package com.elvorix.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class clsCategory {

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
    public ArrayList<clsCategoryResponseResult> responseresult;

    public static class clsCategoryResponseResult {

        /**
         * JSON "id" lands here, and DBHelper writes it back to the id column.
         */
        @Expose
        @SerializedName("id")
        public String category_id;
        @Expose
        @SerializedName("company_id")
        public String companyId;
        @Expose
        @SerializedName("category_name")
        public String categoryName;
        @Expose
        @SerializedName("category_image")
        public String categoryImage;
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
         * Not stored by DBHelper, so records read back from the database leave it null.
         */
        @Expose
        @SerializedName("category_subtitle")
        public String categorySubtitle;
    }
}
