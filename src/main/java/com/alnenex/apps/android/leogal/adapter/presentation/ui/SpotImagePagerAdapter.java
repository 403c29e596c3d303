/*
 * Pages through a list of attachments, making one SpotImageViewPagerFragment per position. Each
 * page gets the attachment's full URL and whether it is an image. FragmentStatePagerAdapter calls
 * getItem only when a page needs a new fragment.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alnenex.apps.android.leogal.tour.Attachment;

import java.util.List;

public class SpotImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
  private final List<Attachment> attachments;
  private final String baseUrl;

  public SpotImagePagerAdapter(FragmentManager fm, List<Attachment> attachments, String baseUrl) {
    super(fm);
    this.attachments = attachments;
    this.baseUrl = baseUrl;
  }

  // number of pages
  @Override
  public int getCount() {
    return attachments.size();
  }

  @Override
  public Fragment getItem(int position) {
    Attachment attachment = attachments.get(position);
    // The URL is plain concatenation, so baseUrl must already end with any separator the file
    // names need.
    return SpotImageViewPagerFragment.newInstance(baseUrl + attachment.getFileName(), attachment.isImage());
  }
}
