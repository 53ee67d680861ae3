/*
 * Supplies exactly two gallery pages. Position 0 is a GalleryFrament in mode 1 and position 1 is
 * one in mode 2. FragmentPagerAdapter calls getItem only when it has no fragment for that
 * position, so the two fields hold the last instances it created.
 */
package com.jalvera.siruiswift.adapater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvera.siruiswift.frament.GalleryFrament;

public class GalleryPagerAdapater extends FragmentPagerAdapter {
    private GalleryFrament mGalleryFramentPhoto;
    private GalleryFrament mGalleryFramentVideo;
    private static final String TAG = "GalleryPagerAdapater";
    public GalleryPagerAdapater(FragmentManager fm ) {
        super(fm);
    }
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                mGalleryFramentPhoto = new GalleryFrament();
                mGalleryFramentPhoto.setPhotoAndVideoMode(1);
                    return mGalleryFramentPhoto;
            case 1:
                mGalleryFramentVideo = new GalleryFrament();
                mGalleryFramentVideo.setPhotoAndVideoMode(2);
                    return mGalleryFramentVideo;
        }
        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
