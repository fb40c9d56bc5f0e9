/*
 * Connects PopProductDiscountActivity's view fields to the inflated layout for ButterKnife. bind
 * looks up each required view by id in source, casts it to its field's type and stores it on
 * target. The cancel button and the two input rows, price after discount and discount percent,
 * also get a click listener that forwards to target.onClick. unbind clears the same twenty fields,
 * so it pairs with a completed bind.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/**
 * Generic over T so that a subclass of the activity can reuse the binder. The activity's fields
 * are written directly, so they must stay visible to this package.
 */
public class PopProductDiscountActivity$$ViewBinder<T extends PopProductDiscountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id here must exist in the layout. The local view is kept because the same view also
    // gets a listener.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    // castView checks the view against the field's declared type and uses the same description if
    // the cast fails.
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
    // Cancel clicks reach target.onClick through a debouncing listener, which drops repeat clicks
    // that arrive in quick succession; the two rows below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a listener are found and cast in one expression.
    target.priceAfterDiscountTv = finder.castView(finder.findRequiredView(source, R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'"), R.id.price_after_discount_tv, "field 'priceAfterDiscountTv'");
    view = finder.findRequiredView(source, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl' and method 'onClick'");
    target.priceAfterDiscountLl = finder.castView(view, R.id.price_after_discount_ll, "field 'priceAfterDiscountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.discountPercentTv = finder.castView(finder.findRequiredView(source, R.id.discount_percent_tv, "field 'discountPercentTv'"), R.id.discount_percent_tv, "field 'discountPercentTv'");
    view = finder.findRequiredView(source, R.id.discount_percent_ll, "field 'discountPercentLl' and method 'onClick'");
    target.discountPercentLl = finder.castView(view, R.id.discount_percent_ll, "field 'discountPercentLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
    target.rootRl = finder.castView(finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'"), R.id.root_rl, "field 'rootRl'");
    target.priceSymbolTv = finder.castView(finder.findRequiredView(source, R.id.price_symbol_tv, "field 'priceSymbolTv'"), R.id.price_symbol_tv, "field 'priceSymbolTv'");
    target.discountSymbolTv = finder.castView(finder.findRequiredView(source, R.id.discount_symbol_tv, "field 'discountSymbolTv'"), R.id.discount_symbol_tv, "field 'discountSymbolTv'");
    target.originalPriceTv = finder.castView(finder.findRequiredView(source, R.id.original_price_tv, "field 'originalPriceTv'"), R.id.original_price_tv, "field 'originalPriceTv'");
    target.priceLl = finder.castView(finder.findRequiredView(source, R.id.price_ll, "field 'priceLl'"), R.id.price_ll, "field 'priceLl'");
    target.discountLl = finder.castView(finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl'"), R.id.discount_ll, "field 'discountLl'");
    // The preset discount buttons and the gift button are bound only as fields; no listener for
    // them is set here.
    target.d98 = finder.castView(finder.findRequiredView(source, R.id.d98, "field 'd98'"), R.id.d98, "field 'd98'");
    target.d95 = finder.castView(finder.findRequiredView(source, R.id.d95, "field 'd95'"), R.id.d95, "field 'd95'");
    target.d90 = finder.castView(finder.findRequiredView(source, R.id.d90, "field 'd90'"), R.id.d90, "field 'd90'");
    target.d85 = finder.castView(finder.findRequiredView(source, R.id.d85, "field 'd85'"), R.id.d85, "field 'd85'");
    target.d80 = finder.castView(finder.findRequiredView(source, R.id.d80, "field 'd80'"), R.id.d80, "field 'd80'");
    target.d70 = finder.castView(finder.findRequiredView(source, R.id.d70, "field 'd70'"), R.id.d70, "field 'd70'");
    target.d60 = finder.castView(finder.findRequiredView(source, R.id.d60, "field 'd60'"), R.id.d60, "field 'd60'");
    target.giftBtn = finder.castView(finder.findRequiredView(source, R.id.gift_btn, "field 'giftBtn'"), R.id.gift_btn, "field 'giftBtn'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references stops the activity holding its views; any field access after unbind
    // sees null.
    target.cancelBtn = null;
    target.priceAfterDiscountTv = null;
    target.priceAfterDiscountLl = null;
    target.discountPercentTv = null;
    target.discountPercentLl = null;
    target.keyboardFl = null;
    target.rootRl = null;
    target.priceSymbolTv = null;
    target.discountSymbolTv = null;
    target.originalPriceTv = null;
    target.priceLl = null;
    target.discountLl = null;
    target.d98 = null;
    target.d95 = null;
    target.d90 = null;
    target.d85 = null;
    target.d80 = null;
    target.d70 = null;
    target.d60 = null;
    target.giftBtn = null;
  }
}
