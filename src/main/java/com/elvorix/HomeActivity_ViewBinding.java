/*
 * Connects HomeActivity's annotated fields and click methods to views in its layout and removes
 * those links again. Each lookup throws with the field's description if the id is missing or the
 * view has the wrong type. The two buttons get click listeners that call onBtnAllCategoryClicked
 * and onBtnSyncClicked, and their views are kept so unbind can remove those listeners. unbind
 * works once; a second call throws.
 */
package com.elvorix;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can clear its click listener.
   */
  private View btnAllCategoryView;

  private View btnSyncView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view holds the whole window, so lookups succeed once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.RecycleView = Utils.findRequiredViewAsType(source, R.id.RecycleView, "field 'RecycleView'", RecyclerView.class);
    // The description string appears in the exception message if the view is absent.
    view = Utils.findRequiredView(source, R.id.btnAllCategory, "field 'btnAllCategory' and method 'onBtnAllCategoryClicked'");
    target.btnAllCategory = Utils.castView(view, R.id.btnAllCategory, "field 'btnAllCategory'", Button.class);
    btnAllCategoryView = view;
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAllCategoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSync, "field 'btnSync' and method 'onBtnSyncClicked'");
    target.btnSync = Utils.castView(view, R.id.btnSync, "field 'btnSync'", Button.class);
    btnSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSyncClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the null check above.
    this.target = null;

    target.imageView1 = null;
    target.imageView2 = null;
    target.RecycleView = null;
    target.btnAllCategory = null;
    target.btnSync = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes.
    btnAllCategoryView.setOnClickListener(null);
    btnAllCategoryView = null;
    btnSyncView.setOnClickListener(null);
    btnSyncView = null;
  }
}
