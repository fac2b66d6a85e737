/*
 * Shows the products of the category whose id and name the static Constant fields hold, as a
 * horizontal snapping carousel with previous and next buttons. onCreate builds a Retrofit client
 * and sets up the list through init. It then loads products from the API through getProduct, whose
 * RxJava results arrive in handleResults or handleError. Without a connection it loads them from
 * DBHelper instead. Every load replaces the products field and installs a new adpProduct. The
 * position field drives the buttons and their visibility, while the scroll and layout listeners
 * shrink cards away from the centre.
 */
package com.elvorix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.elvorix.Adapter.adpProduct;
import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.DataBase.DBHelper;
import com.elvorix.Model.clsProduct;
import com.elvorix.Utils.AlertMessages;
import com.elvorix.Utils.Constant;
import com.elvorix.Utils.Utils;
import com.elvorix.View.ProgressHUD;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductsActivity extends AppCompatActivity {

    @BindView(R.id.tvCategoryName)
    TextView tvCategoryName;
    @BindView(R.id.RecycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.prev_imageview)
    ImageView mImageViewPrev;
    @BindView(R.id.next_imageview)
    ImageView mImageViewNext;

    adpProduct productAdapter;
    Retrofit retrofit;
    AlertMessages alertMessages;
    /**
     * Single loading overlay; every path dismisses a showing overlay before showing another or
     * finishing, so at most one is visible.
     */
    ProgressHUD progressHud = null;
    DBHelper dbHelper;
    /**
     * Holds the API subscription so onDestroy can dispose it, which stops results from reaching
     * this activity after it is destroyed.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each load replaces this list rather than refilling it. The buttons and
     * updatePrevNextVisibility read this field, so it must always point at the list the current
     * adapter shows.
     */
    ArrayList<clsProduct.clsProductResponseResult> products = new ArrayList<>();
    /**
     * Index the buttons scroll to. It starts at 0, changes only on button taps and not on swipes,
     * and is not reset when a new list arrives.
     */
    Integer position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        // Must run after setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        alertMessages=new AlertMessages(ProductsActivity.this);
        dbHelper=new DBHelper(ProductsActivity.this);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the full request and response bodies of every call.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // Lenient Gson lets the converter accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiInterface.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Runs before any load, so the layout manager and listeners exist by the time a data
        // adapter is installed.
        init();

        // A connection means the API is used; otherwise the stored copy for the category is read.
        if(Utils.isInternetConnected(ProductsActivity.this)){
            getProduct();
        }else{
            products.removeAll(products);
            // Read directly on the calling thread, for the category id stored in Constant.
            products = dbHelper.getProduct(Constant.category_id);
            productAdapter = new adpProduct(products, ProductsActivity.this);
            mRecyclerView.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();
            updatePrevNextVisibility();
        }

    }

    private void getProduct() {
        // Retrofit must already be built, which is why onCreate creates it before this can run.
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        Observable<clsProduct> call = apiInterface.get_products(
                Constant.category_id);

        //show loader
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = ProgressHUD.show(ProductsActivity.this, "Loading", true, false, null);

        // The request runs on a new thread and results are delivered on the main thread, where the
        // views and loader are touched.
        disposables.add(call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResults, this::handleError));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void handleError(Throwable e) {
        //dismiss loader
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        // Any failure ends here with a generic message, whether it comes from the network or from
        // parsing. The list keeps whatever it showed before.
        alertMessages.showErrorMessage("ERROR IN FETCHING API RESPONSE. Try again");
    }

    private void handleResults(clsProduct obj) {
        //dismiss loader
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        // responsesuccess decides whether responseresult is shown or only responsemessage.
        if(obj.responsesuccess){
            products.removeAll(products);
            products=obj.responseresult;
            // A new adapter replaces the one set in init, because products now refers to a
            // different list object.
            productAdapter = new adpProduct(products, ProductsActivity.this);
            mRecyclerView.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();
            updatePrevNextVisibility();
        }else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProductsActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Oops...");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setContentText(obj.responsemessage);
            sweetAlertDialog.setConfirmText("OK");
            // The dialog cannot be cancelled, so OK is the only way out, and it leaves the screen
            // through onBackPressed.
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> onBackPressed());
            sweetAlertDialog.show();
        }
    }

    private void init() {
        tvCategoryName.setText(Constant.category_name);

        // LinearSnapHelper settles each fling so that one card rests centred in this horizontal
        // list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ProductsActivity.this,LinearLayoutManager.HORIZONTAL, false);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);

        // A vertical fling faster than 1 is cut to ±1 and issued again with the same horizontal
        // speed, and true consumes the original. The new call reaches this listener again with a
        // vertical speed of at most 1, so it gets false and is not cut a second time.
        mRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                //Adjust the velocity here
                if(Math.abs(velocityY) > 1){
                    velocityY = 1 * (int)Math.signum(velocityY);
                    mRecyclerView.fling(velocityX, velocityY);
                    return true;
                }

                return false;
            }
        });


        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new adpProduct(products, ProductsActivity.this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);

        // After each scroll, every visible card is scaled between 0.9 and 1.0 by its distance from
        // the centre slot. The width of the first child is used for all of them, so at least one
        // child must be attached.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Get child count
                int childCount = mRecyclerView.getChildCount();

                //Get child width
                int childWidth = mRecyclerView.getChildAt(0).getWidth();

                //Get center position of child
                int center = (mRecyclerView.getWidth() - childWidth) / 2;
                float ratio;

                // center is the left edge a centred card would have; a 1000 px list with 600 px
                // cards gives (1000 - 600) / 2 = 200.
                for (int j = 0; j < childCount; j++) {
                    View child = recyclerView.getChildAt(j);
                    // Cards at or left of the centre slot shrink as they move left. With center
                    // 200 and width 600, left 200 gives ratio 0 and scale 1.0, left -100 gives
                    // ratio 0.5 and scale 0.95, and left -400 or beyond gives scale 0.9.
                    if(child.getLeft() <= center){
                        ratio = 1.0f;
                        if(child.getLeft() >= center - child.getWidth()){
                            ratio = (center - child.getLeft()) * 1.0f / child.getWidth();
                        }
                        float scale = 1.0f - (ratio * 0.1f);
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }else{
                        // Cards right of the centre slot grow as they approach it. With the same
                        // numbers, left 800 gives ratio 0 and scale 0.9, and left 500 gives ratio
                        // 0.5 and scale 0.95.
                        ratio = 0.0f;
                        if(child.getLeft() <= recyclerView.getWidth() - center){
                            ratio = (recyclerView.getWidth() - center - child.getLeft()) * 1.0f / child.getWidth();
                        }
                        float scale = 0.9f + (ratio * 0.1f);
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // After each layout only the vertical scale is reset. With fewer than 3 children the
        // second card is flattened to 0.9; otherwise the first and third are, leaving the middle
        // card full height.
        mRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if(mRecyclerView.getChildCount() < 3){
                if(mRecyclerView.getChildAt(1) != null){
                    mRecyclerView.getChildAt(1).setScaleY(0.9f);
                }
            } else {
                if(mRecyclerView.getChildAt(0) != null){
                    mRecyclerView.getChildAt(0).setScaleY(0.9f);
                }
                if(mRecyclerView.getChildAt(2) != null){
                    mRecyclerView.getChildAt(2).setScaleY(0.9f);
                }
            }
        });

        // Stops at index 0, then updates the buttons before scrolling, so they always match the
        // index just scrolled to.
        mImageViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    position--;
                }
                updatePrevNextVisibility();
                mRecyclerView.scrollToPosition(position);
            }
        });
        mImageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index; with 4 products, position never passes 3.
                if (position < products.size() - 1) {
                    position++;
                }
                updatePrevNextVisibility();
                mRecyclerView.scrollToPosition(position);
            }
        });
    }


    /**
     * Hides Prev at index 0 and Next at the last index. With zero or one product nothing changes,
     * so the buttons keep the visibility they already had.
     */
    private void updatePrevNextVisibility() {
        if(products.size()>1) {
            if (position > 0)
                mImageViewPrev.setVisibility(View.VISIBLE);
            else
                mImageViewPrev.setVisibility(View.GONE);
            if (position < products.size() - 1)
                mImageViewNext.setVisibility(View.VISIBLE);
            else
                mImageViewNext.setVisibility(View.GONE);
        }
    }

}
