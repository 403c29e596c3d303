package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alnenex.apps.android.leogal.tour.Attachment;

import java.util.List;

public class SpotImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
  /**
   * The list is held by reference. getItem requires position to be within its size.
   */
  private final List<Attachment> spots;
  private final String baseUrl;

  public SpotImagePagerAdapter(FragmentManager fm, List<Attachment> spots, String baseUrl) {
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
    Attachment spot = spots.get(position);
    // The URL is baseUrl and the file name joined as is, so baseUrl must end with its separator:
    // "/img/" plus "a.jpg" gives "/img/a.jpg".
    return SpotImageViewPagerFragment.newInstance(baseUrl + spot.getFileName(), spot.isImage());
  }
}
