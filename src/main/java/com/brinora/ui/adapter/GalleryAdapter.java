/*
 * Feeds a ViewPager one ImageView per entry of photos. Each view is made when its page is needed,
 * loaded through CommonUtilities.loadGlideImage, and removed when the pager lets the page go.
 */
package com.brinora.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brinora.R;
import com.brinora.utils.CommonUtilities;

import java.util.List;

/** One page per photo: the file names are loaded from photoPath + "/" + name. */
public class GalleryAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<String> photos;
    private final String photoPath;

    /** @param whose "opposite" for another member's photos */
    public GalleryAdapter(Activity activity, List<String> photos, String photoPath, String whose) {
        this.activity = activity;
        this.photos = photos;
        this.photoPath = photoPath;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the ImageView itself, so a page matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView photo = new ImageView(activity);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The name is trimmed before it is joined to the path, so " a.jpg" loads photoPath/a.jpg.
        CommonUtilities.getInstance().loadGlideImage(activity, photoPath + "/" + photos.get(position).trim(), photo,
                -1, R.drawable.no_image, 1, false, true);
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
