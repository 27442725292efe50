/*
 * Feeds a ViewPager with one ImageView per string in the list, each loaded through
 * Utils.DisplayImage using that string as the image address. A page is built fresh in
 * instantiateItem and taken down in destroyItem. The ImageView itself is the key the pager holds
 * for the page.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import za.co.melsania.genesissystems.control.Utils;

public class ImageAdapter extends PagerAdapter {

    private final List<String> MyImageStrings;
    final Context mContext;

    public ImageAdapter(Context context, List<String> imageStrings) {
        this.MyImageStrings = imageStrings;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return MyImageStrings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for every page; views are not reused across positions.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        String image_url = MyImageStrings.get(position);

        Utils.DisplayImage(mContext, image_url, imageView);

        // The view must be in the container before it is returned as the page key.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on instantiateItem having returned an ImageView as the key.
        container.removeView((ImageView) object);
    }
}
