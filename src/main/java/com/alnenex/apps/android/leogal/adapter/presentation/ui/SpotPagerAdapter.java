/*
 * Pages through a list of spots, making one SpotViewPagerFragment per position from the shared
 * base URL and that spot's id. The page count follows the list size, and FragmentStatePagerAdapter
 * asks for fragments as pages are needed.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alnenex.apps.android.leogal.tour.Spot;

import java.util.List;

public class SpotPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
  private final List<Spot> spots;
  private final String baseUrl;

  public SpotPagerAdapter(FragmentManager fm, List<Spot> spots, String baseUrl) {
    super(fm);
    this.spots = spots;
    this.baseUrl = baseUrl;
  }

  // number of pages
  @Override
  public int getCount() {
    return spots.size();
  }

  @Override
  public Fragment getItem(int position) {
    Spot spot = spots.get(position);
    return SpotViewPagerFragment.newInstance(baseUrl, spot.getId());
  }
}
