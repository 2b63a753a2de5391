/*
 * Shows a gallery whose JSON is fetched from the "arg_url" extra. loadContent asks the content
 * manager for the feed, parses its content with ImageGalleryParser and hands the result to
 * showGallery on the UI thread. showGallery sets the title and a pager adapter that inflates one
 * ImageView per image and loads its picture. The page listener from setupViews keeps the caption
 * in step with the page shown. mGallery is assigned before the adapter is set, so the caption can
 * read it.
 */
package com.sollario.reader_sdk.activity.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.BaseToolbarActivity;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;

import org.json.JSONObject;

/**
 * A page's image gallery ("arg_url", the gallery's JSON): the images one per page, each with its
 * caption.
 */
public class ImageGalleryActivity extends BaseToolbarActivity {

    public static final String TAG = "PS_ImageGalleryActivity";

    protected String mUrl;
    protected ViewPager mPager;
    protected TextView mCaption;
    protected ImageGallery mGallery;

    @Override
    protected int getLayout() {
        return R.layout.ps_activity_image_gallery;
    }

    @Override
    protected void setupArguments() {
        super.setupArguments();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString("arg_url");
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mPager = findViewById(R.id.gallery_pager);
        mCaption = findViewById(R.id.gallery_caption);
        // The caption follows each page selection; the first caption is set directly by
        // showGallery.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
    }

    @Override
    protected void setupToolbar(boolean shouldUpdate) {
        super.setupToolbar(shouldUpdate);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void loadContent() {
        // With no URL nothing loads and the pager stays empty.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        ReaderManagerInstance.getInstance().getContentManager().getFeed(mUrl, new IContentManager.IContentListener<Feed>() {
            @Override
            public void deliverContent(Feed content) {
                try {
                    // Parsing runs on whichever thread delivers the feed, and only the view update
                    // is posted to the UI thread; bad JSON lands in the catch, is reported and
                    // leaves the screen empty.
                    ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager().parse(new ImageGalleryParser(), new JSONObject(content.getContent()), null);
                    runOnUiThread(() -> showGallery(gallery));
                } catch (Throwable t) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }

            @Override
            public void failed(ContentException exception) {
                // A failed fetch is only reported; the pager stays empty.
                ReaderManager.reportError(exception);
            }
        });
    }

    protected void showGallery(ImageGallery gallery) {
        mGallery = gallery;
        // A null parse result leaves the pager without an adapter and clears mGallery, so the
        // caption shows nothing.
        if (gallery == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(gallery.getTitle());
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return gallery.getGallerySize();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, returned from instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is inflated fresh and removed again in destroyItem, so only the pages
                // the pager keeps alive hold images.
                ImageView image = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.ps_item_gallery_image, container, false);
                ReaderManagerInstance.getInstance().getImageManager().loadImage(image, gallery.getImages().get(position).url, new ImageOptions());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        showCaption(0);
    }

    protected void showCaption(int position) {
        // An empty gallery or a position past its end also clears the caption.
        if (mGallery == null || position >= mGallery.getGallerySize()) {
            mCaption.setText(null);
            return;
        }
        ImageGallery.GalleryImage image = mGallery.getImages().get(position);
        // Caption and credit are joined: caption "Dawn" and credit "Staff" give "Dawn (Staff)";
        // with no credit only the caption stays, and a null caption becomes empty.
        String text = (image.caption != null ? image.caption : "") + (TextUtils.isEmpty(image.credit) ? "" : " (" + image.credit + ")");
        // Passes the position 1-based: position 0 of a 5-image gallery gives the format 1 and 5,
        // then two spaces and the text.
        mCaption.setText(getString(R.string.ps_gallery_position, position + 1, mGallery.getGallerySize()) + "  " + text);
    }
}
