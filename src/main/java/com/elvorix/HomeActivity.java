/*
 * Shows a horizontal list of product categories and keeps a local database copy of categories and
 * products. onCreate binds the views, builds one Retrofit client and registers a local broadcast
 * receiver. When online it fetches categories (behind a progress dialog) and all products in
 * parallel through RxJava, replacing the stored rows on success. When offline it reads categories
 * back from DBHelper and shows them only if the sync preference is set. The sync button asks for
 * storage write permission and then starts BackgroundNotificationService; onDestroy disposes every
 * subscription and unregisters the receiver.
 */
package com.elvorix;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.elvorix.Adapter.adpCategory;
import com.elvorix.ApiCall.ApiInterface;
import com.elvorix.DataBase.DBHelper;
import com.elvorix.Model.clsCategory;
import com.elvorix.Model.clsProduct;
import com.elvorix.Services.BackgroundNotificationService;
import com.elvorix.Utils.AlertMessages;
import com.elvorix.Utils.Constant;
import com.elvorix.Utils.PreferenceManager;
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

public class HomeActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Action the receiver filters on; a local broadcast with this action and a true
     * downloadComplete extra shows a completion toast.
     */
    public static final String PROGRESS_UPDATE = "progress_update";

    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;

    @BindView(R.id.RecycleView)
    RecyclerView RecycleView;
    @BindView(R.id.btnAllCategory)
    Button btnAllCategory;
    @BindView(R.id.btnSync)
    Button btnSync;

    /**
     * Built once in onCreate and reused by getCategory and apiGetAllProduct, each of which creates
     * its own ApiInterface proxy from it.
     */
    Retrofit retrofit;
    adpCategory categoryAdapter;
    /**
     * Single dialog reference; getCategory dismisses any visible one before replacing it so two
     * never stack, and both category handlers dismiss it.
     */
    ProgressHUD progressHud = null;
    AlertMessages alertMessages;
    DBHelper dbHelper;
    /**
     * Holds both API subscriptions so onDestroy can cancel them and no result handler runs against
     * a destroyed activity.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Backs the category adapter; new data replaces the reference rather than mutating it, so a
     * new adpCategory is built each time.
     */
    ArrayList<clsCategory.clsCategoryResponseResult> arrCategory = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout; the fields are null before this call.
        ButterKnife.bind(this);

        getSupportActionBar().hide();

        alertMessages = new AlertMessages(this);
        dbHelper = new DBHelper(this);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level makes OkHttp log full request and response bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();

        // Lenient parsing accepts slightly malformed JSON instead of failing the whole response.
        Gson gson = new GsonBuilder().setLenient().create();

        retrofit = new Retrofit.Builder()
                .baseUrl(ApiInterface.BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Sets the layout manager before either the API path or the offline path assigns an
        // adapter.
        init();
        // Registered before any network work so an early broadcast is not missed.
        registerReceiver();

        // Both requests run concurrently; only the category request shows progress and updates the
        // list.
        if (Utils.isInternetConnected(this)) {
            getCategory();
            apiGetAllProduct();
        } else {
            // Offline: fall back to the categories stored locally
            this.arrCategory.removeAll(arrCategory);
            // Removing the list from itself empties it; the reference is then replaced with the
            // rows read from the database.
            this.arrCategory = dbHelper.getAllCategory();

            if (this.arrCategory != null && this.arrCategory.size() > 0) {
                // Stored categories appear offline only when the sync flag is set; otherwise the
                // user is asked to sync even though rows exist.
                if (PreferenceManager.getIsSync()) {
                    categoryAdapter = new adpCategory(arrCategory, HomeActivity.this);
                    RecycleView.setAdapter(categoryAdapter);
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    alertMessages.showErrorMessage("Please sync data");
                }
            } else {
                // A null or empty local list means nothing can be shown without a connection.
                alertMessages.showErrorInConnection();
            }
        }
    }

    @OnClick(R.id.btnAllCategory)
    public void onBtnAllCategoryClicked() {
        Intent intent = new Intent(HomeActivity.this, ProductsActivity.class);
        // Overwrites any category left in these static fields with empty strings before the
        // products screen opens.
        Constant.category_id = "";
        Constant.category_name = "";
        startActivity(intent);
    }

    @OnClick(R.id.btnSync)
    public void onBtnSyncClicked() {
        // Without the grant the download waits for onRequestPermissionsResult, which starts it
        // only if the user allows it.
        if (checkPermission()) {
            startImageDownload();
        } else {
            requestPermission();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PROGRESS_UPDATE)) {
                // A missing extra defaults to false, so broadcasts without it show nothing.
                boolean downloadComplete = intent.getBooleanExtra("downloadComplete", false);
                if (downloadComplete) {
                    Toast.makeText(getApplicationContext(), "File download completed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void requestPermission() {
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(HomeActivity.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void registerReceiver() {
        // Local broadcasts stay inside this app's process.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PROGRESS_UPDATE);
        manager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; disposing afterwards drops any pending API
        // result.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        disposables.dispose();
        super.onDestroy();
    }

    private void startImageDownload() {
        // Started with no extras; the service runs on its own, outside this activity's lifecycle.
        startService(new Intent(HomeActivity.this, BackgroundNotificationService.class));
    }

    private void apiGetAllProduct() {
        // newThread gives each subscription a fresh thread for the call; results come back on the
        // main thread, where DBHelper is written.
        disposables.add(retrofit.create(ApiInterface.class)
                .get_all_products()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clsProduct -> handleResultsGetAllProduct(clsProduct), throwable -> handleErrorGetAllProduct(throwable)));
    }

    private void handleResultsGetAllProduct(clsProduct clsProduct) {
        // Stored products are replaced only on success with at least one item; a failed or empty
        // response leaves the previous rows usable offline.
        if (clsProduct.responsesuccess) {
            if (clsProduct.responseresult != null && clsProduct.responseresult.size() > 0) {
                // Delete runs before the inserts, so after the loop the table holds exactly the
                // new list.
                dbHelper.deleteAllProduct();
                for (int i = 0; i < clsProduct.responseresult.size(); i++) {
                    dbHelper.insertProduct(clsProduct.responseresult.get(i));
                }
            }
        }
    }

    private void handleErrorGetAllProduct(Throwable t) {
        // Product errors are only logged, never shown; String.valueOf turns a null message into
        // the text "null".
        Log.d("Home Activity", String.valueOf(t.getMessage()));
    }

    private void getCategory() {
        // The request is not sent until the subscribe call below, which comes after the dialog is
        // shown.
        Observable<clsCategory> observable = retrofit.create(ApiInterface.class).get_category();

        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }

        progressHud = ProgressHUD.show(HomeActivity.this, "Loading", true, false, null);

        disposables.add(observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clsCategory -> handleResults(clsCategory), throwable -> handleError(throwable)));
    }

    private void init() {
        // Horizontal and not reversed, so the first category sits at the left.
        RecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecycleView.setItemAnimator(new DefaultItemAnimator());

    }

    private void handleResults(clsCategory clsCategory) {
        // Dismissed first on both the success and error paths so the dialog never stays up.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        
        // On success the server list replaces the in-memory list and every stored category row,
        // then a fresh adapter is set.
        if (clsCategory.responsesuccess == true) {
            this.arrCategory.removeAll(arrCategory);
            this.arrCategory = clsCategory.responseresult;

            dbHelper.deleteAllCategory();
            for (int i = 0; i < this.arrCategory.size(); i++) {
                dbHelper.insertCategory(this.arrCategory.get(i));
            }

            categoryAdapter = new adpCategory(arrCategory, HomeActivity.this);
            RecycleView.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
        } else {
            // The server's message is shown; stored categories and the current list stay as they
            // were.
            alertMessages.showErrorMessage(clsCategory.responsemessage);
        }
    }

    private void handleError(Throwable t) {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        alertMessages.showErrorMessage("ERROR IN FETCHING API RESPONSE. Try again");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as from an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImageDownload();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
