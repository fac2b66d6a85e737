/*
 * Keeps a local SQLite copy of the category and product lists so they can be shown and walked
 * without the network. Rows are written one at a time by insertCategory and insertProduct, cleared
 * by the deleteAll methods, and read back by the getAll and getProduct methods. Reads map columns
 * by position, so they depend on the column order in the CREATE TABLE statements in onCreate and
 * onUpgrade. Every method reassigns the shared db field before using it. A product's image list is
 * stored as one comma-joined TEXT column and split back into a list on read.
 */
package com.elvorix.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.elvorix.Model.clsCategory;
import com.elvorix.Model.clsProduct;
import com.elvorix.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper method to create and manage Database and will handle all database operation.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Log tag for the exceptions swallowed in onCreate and onUpgrade; it resolves to the runtime
     * class name.
     */
    private final String TAG = getClass().getName();
    /**
     * Shared handle that each method overwrites with a fresh getWritableDatabase or
     * getReadableDatabase result, so its value only reflects the last call.
     */
    private SQLiteDatabase db;

    /**
     * Constructor to get create database.
     */
    public DBHelper(Context context) {
        // Database file "ElvoRix" at schema version 1; raising this number is what triggers
        // onUpgrade on existing installs.
        super(context, "ElvoRix", null, 1);
    }

    /**
     * Checks whether a table with the given name exists.
     */
    public boolean checkTableExist(String tableName) {
        // Reads sqlite_master, which lists every table, so a zero-row result means the table has
        // not been created.
        db = getWritableDatabase();
        String selectString = " SELECT 1 FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery(selectString, new String[]{tableName});
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) return false;
        else return true;
    }

    /**
     * Helper to delete all category information
     */
    public void deleteAllCategory() {
        db = getWritableDatabase();
        db.delete("Category", null, null);
    }

    /**
     * Helper to delete all product information
     */
    public void deleteAllProduct() {
        db = getWritableDatabase();
        db.delete("Products", null, null);
    }

    /**
     * Helper to get all category data
     *
     * @return returns all category data
     */
    public ArrayList<clsCategory.clsCategoryResponseResult> getAllCategory() {
        ArrayList<clsCategory.clsCategoryResponseResult> list = new ArrayList<clsCategory.clsCategoryResponseResult>();
        db = getReadableDatabase();
        // All columns are selected in table order, so index 0 is id and index 9 is updated_by,
        // matching the Category CREATE TABLE.
        Cursor cursor = db.query("Category", null, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so an empty list is returned rather than an
        // empty row being read.
        if (cursor.moveToFirst()) {
            do {
                clsCategory.clsCategoryResponseResult response = new clsCategory.clsCategoryResponseResult();
                response.category_id = cursor.getString(0);
                response.companyId = cursor.getString(1);
                response.categoryName = cursor.getString(2);
                response.categoryImage = cursor.getString(3);
                response.isActive = cursor.getString(4);
                response.isDelete = cursor.getString(5);
                response.createdDate = cursor.getString(6);
                response.createdBy = cursor.getString(7);
                response.updatedDate = cursor.getString(8);
                response.updatedBy = cursor.getString(9);

                list.add(response);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Helper to get all product data
     *
     * @return returns all product data
     */
    public ArrayList<clsProduct.clsProductResponseResult> getAllProduct() {
        ArrayList<clsProduct.clsProductResponseResult> list = new ArrayList<clsProduct.clsProductResponseResult>();
        db = getReadableDatabase();
        Cursor cursor = db.query("Products", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                clsProduct.clsProductResponseResult response = new clsProduct.clsProductResponseResult();
                response.id = cursor.getString(0);
                response.category_id = cursor.getString(1);
                response.product_name = cursor.getString(2);
                response.description = cursor.getString(3);
                response.weight = cursor.getString(4);
                response.price = cursor.getString(5);
                response.isActive = cursor.getString(6);
                response.isDelete = cursor.getString(7);
                response.createdDate = cursor.getString(8);
                response.createdBy = cursor.getString(9);
                response.updatedDate = cursor.getString(10);
                response.updatedBy = cursor.getString(11);
                // Column 12 is images, the comma-joined string written by insertProduct, for
                // example "a.jpg,b.jpg", which becomes the list [a.jpg, b.jpg].
                String listString = cursor.getString(12);
                response.images = new ArrayList<>(Arrays.asList(listString.split(",")));
                list.add(response);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Helper to get Product with category id
     *
     * @return returns Product data with category id
     */
    public ArrayList<clsProduct.clsProductResponseResult> getProduct(String category_id) {
        ArrayList<clsProduct.clsProductResponseResult> list = new ArrayList<clsProduct.clsProductResponseResult>();
        db = getReadableDatabase();

        // "?" binds category_id as a parameter, so the value is never spliced into the SQL text.
        String categoryQuery = "SELECT  * FROM Products WHERE category_id = ?";
        String allQuery = "SELECT  * FROM Products";
        // A null or empty category_id falls back to returning every product, the same rows
        // getAllProduct gives.
        Cursor cursor = !Utils.isEmpty(category_id)
                ? getReadableDatabase().rawQuery(categoryQuery, new String[]{category_id})
                : getReadableDatabase().rawQuery(allQuery, null);

        if (cursor.moveToFirst()) {
            do {
                clsProduct.clsProductResponseResult response = new clsProduct.clsProductResponseResult();
                response.id = cursor.getString(0);
                response.category_id = cursor.getString(1);
                response.product_name = cursor.getString(2);
                response.description = cursor.getString(3);
                response.weight = cursor.getString(4);
                response.price = cursor.getString(5);
                response.isActive = cursor.getString(6);
                response.isDelete = cursor.getString(7);
                response.createdDate = cursor.getString(8);
                response.createdBy = cursor.getString(9);
                response.updatedDate = cursor.getString(10);
                response.updatedBy = cursor.getString(11);
                String listString = cursor.getString(12);
                // TextUtils.split returns an empty array for an empty string, so a product stored
                // with no images reads back as an empty list here.
                String[] separated = TextUtils.split(listString, ",");
                response.images = new ArrayList<>(Arrays.asList(separated));
                list.add(response);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Helper to insert category information.
     *
     * @param response is a pojo class which contains everything.
     */
    public void insertCategory(clsCategory.clsCategoryResponseResult response) {
        db = getWritableDatabase();
        // Only inserts when the table is present.
        if (checkTableExist("Category")) {
            ContentValues values = new ContentValues();
            // Keys are column names, and the JSON "id" stored in category_id goes into the id
            // column; categorySubtitle is not persisted.
            values.put("id", response.category_id);
            values.put("company_id", response.companyId);
            values.put("category_name", response.categoryName);
            values.put("category_image", response.categoryImage);
            values.put("is_active", response.isActive);
            values.put("is_delete", response.isDelete);
            values.put("created_date", response.createdDate);
            values.put("created_by", response.createdBy);
            values.put("updated_date", response.updatedDate);
            values.put("updated_by", response.updatedBy);

            // insert appends with no key or uniqueness on id, so callers run deleteAllCategory
            // first to avoid duplicate rows on a re-sync.
            db.insert("Category", null, values);
        } else {
            db.execSQL("Category");
        }
    }

    /**
     * Helper to insert Product information.
     *
     * @param response is a pojo class which contains everything.
     */
    public void insertProduct(clsProduct.clsProductResponseResult response) {
        db = getWritableDatabase();
        if (checkTableExist("Products")) {
            ContentValues values = new ContentValues();
            values.put("id", response.id);
            values.put("category_id", response.category_id);
            values.put("product_name", response.product_name);
            values.put("description", response.description);
            values.put("weight", response.weight);
            values.put("price", response.price);
            values.put("is_active", response.isActive);
            values.put("is_delete", response.isDelete);
            values.put("created_date", response.createdDate);
            values.put("created_by", response.createdBy);
            values.put("updated_date", response.updatedDate);
            values.put("updated_by", response.updatedBy);
            // ArrayList.toString gives "[a.jpg, b.jpg]"; removing the brackets and the ", "
            // separators yields "a.jpg,b.jpg", the form the read methods split on ",".
            values.put("images", response.images.
                    toString().
                    replace("[", "")
                    .replace("]", "")
                    .replace(", ", ","));

            // Like insertCategory, this appends rows without de-duplication.
            db.insert("Products", null, values);
        } else {
            db.execSQL("Products");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Column order here fixes the cursor indexes used by getAllCategory (0–9) and by the
            // product readers (0–12); adding or moving a column means updating those indexes.
            db.execSQL("CREATE TABLE IF NOT EXISTS Category( id TEXT, company_id TEXT, category_name TEXT, category_image TEXT, is_active TEXT, is_delete TEXT, created_date TEXT, created_by TEXT, updated_date TEXT, updated_by TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS Products( id TEXT, category_id TEXT, product_name TEXT, description TEXT, weight TEXT, price TEXT, is_active TEXT, is_delete TEXT, created_date TEXT, created_by TEXT, updated_date TEXT, updated_by TEXT, images TEXT )");
        } catch (Exception e) {
            // Failures are only logged, so a table that fails to create surfaces later as query
            // errors.
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any version bump drops both tables, so all cached categories and products are lost
            // and must be synced again.
            if (newVersion > oldVersion) {
                Log.d("Upgrad Database ::", " True ");
                db.execSQL("DROP TABLE IF EXISTS Category");
                db.execSQL("CREATE TABLE IF NOT EXISTS Category( id TEXT, company_id TEXT, category_name TEXT, category_image TEXT, is_active TEXT, is_delete TEXT, created_date TEXT, created_by TEXT, updated_date TEXT, updated_by TEXT )");

                db.execSQL("DROP TABLE IF EXISTS Products");
                db.execSQL("CREATE TABLE IF NOT EXISTS Products( id TEXT, category_id TEXT, product_name TEXT, description TEXT, weight TEXT, price TEXT, is_active TEXT, is_delete TEXT, created_date TEXT, created_by TEXT, updated_date TEXT, updated_by TEXT, images TEXT )");
                // Both tables were just recreated, so the IF NOT EXISTS statements in onCreate
                // find them present and do nothing.
                onCreate(db);
            } else Log.d("Upgrad Database ::", " False ");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
