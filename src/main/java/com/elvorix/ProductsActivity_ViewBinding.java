/*
 * Connects ProductsActivity's four view fields to the views with matching ids inside a source
 * view, which defaults to the activity window's decor view. Every lookup is required, so a missing
 * id or a view of the wrong type fails as soon as binding runs. unbind clears the fields and can
 * be called only once.
 */
package com.elvorix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProductsActivity_ViewBinding implements Unbinder {
  private ProductsActivity target;

  @UiThread
  public ProductsActivity_ViewBinding(ProductsActivity target) {
    // The decor view contains the whole content layout, so it must already be set through
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductsActivity_ViewBinding(ProductsActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageViewPrev = Utils.findRequiredViewAsType(source, R.id.prev_imageview, "field 'mImageViewPrev'", ImageView.class);
    target.mImageViewNext = Utils.findRequiredViewAsType(source, R.id.next_imageview, "field 'mImageViewNext'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsActivity target = this.target;
    // A second call finds target already cleared and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
    target.mRecyclerView = null;
    target.mImageViewPrev = null;
    target.mImageViewNext = null;
  }
}
