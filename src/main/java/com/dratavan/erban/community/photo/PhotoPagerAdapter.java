/*
 * Supplies one BigPhotoFragment per photo to a ViewPager, and FragmentStatePagerAdapter creates
 * and destroys those fragments as pages scroll. addPhotos copies references into the adapter's own
 * list, so later changes to the caller's list are not seen until a new adapter is built. Each page
 * gets its own new PagerOption that copies the shared delete, save and height settings and adds
 * that page's position and photo.
 */
package com.dratavan.erban.community.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zhihu.matisse.internal.entity.CustomItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CustomItem> photos;
    private PagerOption option;

    public PhotoPagerAdapter(FragmentManager fm, PagerOption option) {
        super(fm);
        photos = new ArrayList<>();
        this.option = option;
    }

    @Override
    public Fragment getItem(int position) {

        // A fresh PagerOption per page keeps each fragment's position and photo separate from the
        // shared option and from other pages.
        return BigPhotoFragment.newInstance(new PagerOption()
                .setDelete(option.isDelete())
                .setSave(option.isSave())
                .setLayoutHeight(option.getLayoutHeight())
                .setPosition(position)
                .setCustomItem(photos.get(position)));
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void addPhotos(List<CustomItem> photos) {
        this.photos.addAll(photos);
    }
}
