/*
 * Shows images full screen in a ViewPager, with a "current of total" label kept in sync by
 * onPageSelected. The extras pick the source: a parcelable list with a start position, a URI
 * naming a work order whose images come from a cursor loader, or one image described by url, uri
 * and caption. The shared count field holds the total that setTextCount prints. For loaded images,
 * getPosition finds the row matching the current image so the pager opens there.
 */
package com.taltevik.workorders.activities;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.adapters.ImageSlideAdapter;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.StringUtils;

import java.util.ArrayList;

public class SlideshowActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ViewPager.OnPageChangeListener{
    private static final int LOADER_IMAGES=1;

    private ViewPager mViewPager;
    private TextView mViewPhotoCount;
    private Uri mUri;
    private String mCurrentImageUri;
    /**
     * The total shown in the label; set whenever a new adapter is installed.
     */
    private int count=0;

    private String mCurrentImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        initViews();
        loadExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_photo_slideshow));
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPhotoCount = (TextView) findViewById(R.id.text_photo_count);
        mViewPager.setOnPageChangeListener(this);
    }

    private void loadExtras(){
        Bundle bundle=this.getIntent().getExtras();
        if (bundle.containsKey("data")){
            // A prebuilt list opens at "current_scrolled_position", defaulting to the first page.
            ArrayList list =bundle.getParcelableArrayList("data");
            if (list != null) {
                mViewPager.setAdapter(new ImageSlideAdapter(this, list));
                int currentPosition=bundle.getInt("current_scrolled_position",0);
                mViewPager.setCurrentItem(currentPosition);
                count=list.size();
                setTextCount(currentPosition+1);
            }
        } else {
            mUri = (Uri) bundle.get("image_uri");
            mCurrentImageUri = bundle.getString("current_image_uri", null);
            mCurrentImageUrl = bundle.getString("current_imager_url", null);

            if (mUri != null) {
                // restartLoader rather than initLoader, so every launch queries again.
                getSupportLoaderManager().restartLoader(LOADER_IMAGES, null, this);
            } else {
                String message = bundle.getString("message", null);

                // The single-image cursor uses the column names that getPosition reads from loaded
                // image rows, plus a caption.
                String[] cols = new String[]{
                        "_id",
                        "file_record_file_content_url",
                        "image_uri",
                        "caption"
                };
                MatrixCursor cursor = new MatrixCursor(cols);
                cursor.addRow(new Object[]{0, mCurrentImageUrl, mCurrentImageUri, message});
                ImageSlideAdapter adapter = new ImageSlideAdapter(this, cursor);
                mViewPager.setAdapter(adapter);
                count=1;
                setTextCount(1);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (mUri != null){
            // The work-order id is the last segment of the given URI; for a URI ending in "/abc"
            // this queries the image URI plus "work_order_id/abc".
            Uri uri = Uri.withAppendedPath(GranularDatabase.Image.CONTENT_URI,
                    "work_order_id/" + mUri.getLastPathSegment());
            // Newest first, sorted by each record's version create date through SQLite's Datetime.
            String sortOrder = "Datetime(file_record_versions_create_date) DESC";
            return new CursorLoader(getApplicationContext(), uri, null, null, null, sortOrder);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The position is computed before the adapter is built; getPosition moves the cursor while
        // scanning it.
        int position = getPosition(data, mCurrentImageUri, mCurrentImageUrl);
        ImageSlideAdapter adapter = new ImageSlideAdapter(this, data);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(position);
        count=data.getCount();
        // Pages are zero-based and the label one-based, so page 0 of 5 shows value 1 with count 5.
        setTextCount(position+1);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTextCount(position+1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private void setTextCount(int value){
        String text = String.format(getString(R.string.text_photo_resouce),value,count) ;
        mViewPhotoCount.setText(text);
    }
    /**
     * Returns the position of the first row whose image_uri or content URL matches the current
     * image, or 0 if none matches. The scan starts from the cursor's current position.
     */
    public int getPosition(Cursor data, String currentImageUri, String currentImageUrl) {
        int pos = 0;
        while (data.moveToNext()) {
            String imageUri = CursorUtils.getString(data, "image_uri");
            String imageUrl = CursorUtils.getString(data, "file_record_file_content_url");

            if ((!StringUtils.isEmpty(imageUri, currentImageUri) && currentImageUri.equals(imageUri)) ||
                    (!StringUtils.isEmpty(imageUrl, currentImageUrl) && currentImageUrl.equals(imageUrl))) {
                pos = data.getPosition();
                break;
            }
        }
        return pos;
    }
}
