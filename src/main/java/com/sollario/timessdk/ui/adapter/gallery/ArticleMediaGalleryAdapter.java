/*
 * Builds one page fragment for each content item. makeFragment puts the item's URL into the
 * fragment's arguments under "arg_url", and MediaImageFragment reads it back when its view is made
 * and has the reader's image manager load it into a centred ImageView. Arguments, unlike fields,
 * are kept when the FragmentManager recreates the fragment, so the page still knows its image.
 */
package com.sollario.timessdk.ui.adapter.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.FragmentPagerAdapter;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.ArrayList;
import java.util.List;

/** The pages of the article media popover: one image page for each media item of the page. */
public class ArticleMediaGalleryAdapter extends FragmentPagerAdapter {

    protected final List<IContent> mContents;
    protected String mEditionGuid;

    public ArticleMediaGalleryAdapter(FragmentManager fm, List<IContent> list, int behaviour) {
        super(fm, behaviour);
        // A null list gives an empty gallery with zero pages.
        mContents = list != null ? list : new ArrayList<>();
    }

    public void setEditionGuid(String editionGuid) {
        mEditionGuid = editionGuid;
    }

    @Override
    protected Fragment makeFragment(int position) {
        MediaImageFragment f = new MediaImageFragment();
        Bundle b = new Bundle();
        // The position must be within mContents, since the pager asks only for positions below
        // getCount.
        b.putString("arg_url", mContents.get(position).getUrl());
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    /** One image of the gallery, fitted to the page. */
    public static class MediaImageFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = getArguments() != null ? getArguments().getString("arg_url") : null;
            // Without arguments or a URL the page stays an empty image view.
            if (url != null) {
                ReaderManagerInstance.getInstance().getImageManager().loadImage(image, url, new ImageOptions());
            }
            return image;
        }
    }
}
