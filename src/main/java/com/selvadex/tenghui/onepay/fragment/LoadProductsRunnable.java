/*
 * Deferred task that asks the fragment to load its current page with the non-silent flag.
 */
package com.selvadex.tenghui.onepay.fragment;

class LoadProductsRunnable implements Runnable {
  final NewProductsFragment fragment;

  LoadProductsRunnable(NewProductsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.loadProducts(false);
  }
}
