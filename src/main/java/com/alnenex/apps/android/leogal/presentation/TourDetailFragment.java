/*
 * Fragment that only holds a MainActions presenter. setRetainInstance(true) keeps this instance,
 * and with it the presenter passed to setPresenter, across configuration changes such as rotation.
 */
package com.alnenex.apps.android.leogal.presentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that holds the presenter of the tour detail page.
 */
public class TourDetailFragment extends Fragment {

  private MainActions presenter;

  public void setPresenter(MainActions presenter) {

    this.presenter = presenter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  public MainActions getPresenter() {

    return presenter;
  }
}
