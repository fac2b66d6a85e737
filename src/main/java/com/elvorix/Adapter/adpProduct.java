/*
 * Binds one product per card: the description, name, weight and price texts, a row of thumbnail
 * images and a ViewPager of the full images. addProductImagesHorizontal fills the thumbnail row
 * and makes each thumbnail jump the pager to the same index. That lines up because the row and the
 * new ViewPagerProductAdapter are both built from product.images in the same order. Images load
 * from a local file when the sync flag is set and there is no connection, and from the server URL
 * otherwise, as in the other adapters.
 */
package com.elvorix.Adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.Model.clsProduct;
import com.elvorix.R;
import com.elvorix.Utils.PreferenceManager;
import com.elvorix.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class adpProduct extends RecyclerView.Adapter<adpProduct.MyViewHolder> {

    ArrayList<clsProduct.clsProductResponseResult> products;
    Activity activity;

    public adpProduct(ArrayList<clsProduct.clsProductResponseResult> products, Activity activity) {
        this.products = products;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Binding does nothing for an empty list; getItemCount needs products to be non-null.
        if (products != null && products.size() > 0) {
            final clsProduct.clsProductResponseResult product = products.get(i);
            myViewHolder.descriptionText.setText(product.description);
            myViewHolder.productNameText.setText(product.product_name);
            myViewHolder.weightText.setText(product.weight);
            myViewHolder.priceText.setText(product.price);
            // Thumbnails are built with f set to 1, which gives one thumbnail per image in
            // product.images.
            addProductImagesHorizontal(product.images, 1, myViewHolder);
            // A fresh pager adapter on every bind, so the pager shows this product's images and no
            // other row's.
            ViewPagerProductAdapter adapter = new ViewPagerProductAdapter(activity, product.images);
            myViewHolder.imagePager.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_product, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ViewPager imagePager;
        LinearLayout imagesLayout;
        TextView descriptionText, productNameText, weightText,priceText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            productNameText = itemView.findViewById(R.id.tvProductName);
            weightText = itemView.findViewById(R.id.tvProductWeight);
            priceText = itemView.findViewById(R.id.tvProductPrice);
            imagePager = itemView.findViewById(R.id.viewPager);
            imagesLayout = itemView.findViewById(R.id.llProductImages);
            // These holders are kept out of the recycled pool, so RecyclerView creates new holders
            // rather than rebinding these ones to other products.
            setIsRecyclable(false);
            // All three callbacks are empty, so page changes trigger nothing here.
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * f decides how many images get thumbnails. 0 and 1 take all of them. 2 takes all when there
     * are fewer than 3 and otherwise drops the last, so 5 images give 4 thumbnails and 2 give 2.
     * Any other f gives 0.
     */
    private void addProductImagesHorizontal(ArrayList<String> data, int f, MyViewHolder myViewHolder) {
        try {
            int count = 0;
            switch (f) {
                case 0:
                    count = data.size();
                    break;
                case 1:
                    count = data.size();
                    break;
                case 2:
                    if (data.size() < 3)
                        count = data.size();
                    else
                        count = data.size() - 1;
                    break;
            }
            // Cleared first so that a second bind of the same holder does not append to the old
            // thumbnails.
            myViewHolder.imagesLayout.removeAllViews();
            for (int i = 0; i < count; i++) {
                // With a null root the true flag has no effect; the returned view is added to
                // imagesLayout at the end of the loop.
                View view = activity.getLayoutInflater().inflate(R.layout.view_imageview, null, true);
                ImageView image = view.findViewById(R.id.ivProduct);

                if (PreferenceManager.getIsSync()) {
                    if (!Utils.isInternetConnected(activity)) {
                        File imgFile = new File(ApiInterface.LOCAL_MOBILE_PATH + data.get(i));
                        Uri myUri = Uri.fromFile(imgFile);
                        Glide.with(activity).load(myUri).into(image);
                    } else
                        Glide.with(activity).load(ApiInterface.SERVER_URL + data.get(i)).into(image);
                } else
                    Glide.with(activity).load(ApiInterface.SERVER_URL + data.get(i)).into(image);

                // Copied into a final local so each listener keeps its own index; the third
                // thumbnail always selects pager page 2, for example.
                final int index = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myViewHolder.imagePager.setCurrentItem(index);
                    }
                });
                myViewHolder.imagesLayout.addView(view);
            }
        } catch (Exception e) {
            // Any exception, such as from a null images list, is only printed. It stops the
            // remaining thumbnails from being added, but the rest of the bind still runs.
            e.printStackTrace();
        }
    }
}
