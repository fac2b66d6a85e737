/*
 * Binds each category row to its name and image, loading the image from a local file under
 * LOCAL_MOBILE_PATH when the sync flag is on and there is no connection, and from the server URL
 * otherwise. Tapping a row writes the category's id and name into the static Constant fields and
 * then starts ProductsActivity. ProductsActivity reads those fields rather than Intent extras, so
 * they must be written before startActivity.
 */
package com.elvorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.Model.clsCategory;
import com.elvorix.ProductsActivity;
import com.elvorix.R;
import com.elvorix.Utils.Constant;
import com.elvorix.Utils.PreferenceManager;
import com.elvorix.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class adpCategory extends RecyclerView.Adapter<adpCategory.MyViewHolder> {

    ArrayList<clsCategory.clsCategoryResponseResult> categories;
    Activity activity;

    public adpCategory(ArrayList<clsCategory.clsCategoryResponseResult> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // For an empty list this guard makes binding do nothing, though getItemCount already
        // returns 0 then. categories must not be null, since getItemCount dereferences it without
        // a check.
        if (categories != null && categories.size() > 0) {
            final clsCategory.clsCategoryResponseResult category = categories.get(i);

            myViewHolder.titleText.setText(category.categoryName);
            if (PreferenceManager.getIsSync()) {
                if (!Utils.isInternetConnected(activity)) {
                    File imgFile = new File(ApiInterface.LOCAL_MOBILE_PATH + category.categoryImage);
                    Uri myUri = Uri.fromFile(imgFile);
                    Glide.with(activity).load(myUri).into(myViewHolder.categoryImage);
                } else
                    Glide.with(activity).load(ApiInterface.SERVER_URL + category.categoryImage).into(myViewHolder.categoryImage);
            } else
                Glide.with(activity).load(ApiInterface.SERVER_URL + category.categoryImage).into(myViewHolder.categoryImage);

            // The listener is set again on every bind, so a reused holder always opens the
            // category it currently shows, captured through the final local.
            myViewHolder.layoutProducts.setOnClickListener(view -> {
                Intent it = new Intent(activity, ProductsActivity.class);
                // These static fields are shared by the whole app; each tap overwrites the
                // previous values before the next ProductsActivity reads them.
                Constant.category_id = category.category_id;
                Constant.category_name = category.categoryName;
                activity.startActivity(it);
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Not attached to the parent here, because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_category, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layoutProducts;
        ImageView menuImage,categoryImage;
        TextView titleText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutProducts = itemView.findViewById(R.id.cvProducts);
            menuImage = itemView.findViewById(R.id.imgMenu);
            categoryImage = itemView.findViewById(R.id.imgCategory);
            titleText = itemView.findViewById(R.id.tvMenuTitle);
        }
    }

}
