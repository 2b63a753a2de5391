/*
 * Shows the media of one page of the edition open in the reader activity as a swipeable pager,
 * with a dot indicator kept in step with it and a close button that acts as the back key.
 * setupArguments stores the page id and start index. setupViews asks collectMedia for the items,
 * which walks the page's articles and passes each lead asset, image and video to addMedia.
 * addMedia drops items without a url and repeats of a url. setupViews then attaches the adapter
 * from createAdapter, so collectMedia needs mPageId set before the views are built.
 */
package com.sollario.timessdk.ui.fragment.reader.popover;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.FragmentPagerAdapter;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateMedia;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.widget.DotProgressBar;
import com.sollario.timessdk.R;
import com.sollario.timessdk.ui.adapter.gallery.ArticleMediaGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of a page ("currentpageid": its articles' lead assets, images and videos) in a pager
 * with a dot for each item, starting at "currentpageindex", with a close button.
 */
public class FragmentArticleMedia extends BaseFragment implements ITrackableFragment {

    protected String mPageId;
    /**
     * Index into the list built by collectMedia, 0 when the arguments omit it; clamped before use.
     */
    protected int mStartIndex;
    protected ViewPager mPager;
    protected DotProgressBar mDotProgress;
    protected View mCloseButton;

    @Override
    public int getLayout() {
        return R.layout.fragment_article_media;
    }

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        if (args != null) {
            mPageId = args.getString("currentpageid");
            mStartIndex = args.getInt("currentpageindex", 0);
        }
    }

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mPager = root.findViewById(R.id.articleMedia_pager);
        mDotProgress = root.findViewById(R.id.articleMedia_dotProgress);
        mCloseButton = root.findViewById(R.id.articleMedia_close);
        // With no activity (fragment detached) the tap does nothing.
        mCloseButton.setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        // Any failure while gathering media or wiring the pager is reported, not thrown; the steps
        // already done stay in place.
        try {
            ArrayList<IContent> media = collectMedia();
            mPager.setAdapter(createAdapter(media));
            // Clamp to the list: with 5 items, index 7 gives min(7,4)=4 and -2 gives 0; with no
            // items min gives -1 and max lifts it to 0.
            int start = Math.max(0, Math.min(mStartIndex, media.size() - 1));
            mPager.setCurrentItem(start, false);
            // The callback gets a dot's page and scrolls the pager there with animation.
            mDotProgress.setup(start, media.size(), page -> mPager.setCurrentItem(page, true));
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Each selection redoes the dot setup with the new position, so the dots
                    // follow swipes as well as taps.
                    mDotProgress.setup(position, media.size(), page -> mPager.setCurrentItem(page, true));
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected ArrayList<IContent> collectMedia() {
        ArrayList<IContent> list = new ArrayList<>();
        // Only a ReaderContainerActivity supplies the current edition; elsewhere the gallery gets
        // an empty list and zero dots.
        if (!(getActivity() instanceof ReaderContainerActivity)) return list;
        PageCollection edition = ((ReaderContainerActivity) getActivity()).getCurrentEdition();
        // A missing edition or page groups yields a null page, which the next check turns into an
        // empty list.
        BaseReaderPage page = edition != null && edition.getPageGroups() != null ? edition.getPageGroups().getPageById(mPageId) : null;
        if (!(page instanceof TemplatePage) || ((TemplatePage) page).getFullArticles() == null) return list;
        for (TemplateArticle article : ((TemplatePage) page).getFullArticles()) {
            if (article == null) continue;
            // The order is lead asset, then images, then videos for each article; this order is
            // the pager order that mStartIndex counts into.
            addMedia(list, article.getLeadAsset());
            if (article.getImages() != null) for (TemplateMedia m : article.getImages()) addMedia(list, m);
            if (article.getVideos() != null) for (TemplateMedia m : article.getVideos()) addMedia(list, m);
        }
        return list;
    }

    protected void addMedia(List<IContent> list, TemplateMedia media) {
        if (media == null || media.getUrl() == null) return;
        // Linear url check keeps the first occurrence: a lead asset listed again among the images
        // shows once, at the lead's place.
        for (IContent c : list) if (media.getUrl().equals(c.getUrl())) return;
        BaseContent content = new BaseContent();
        content.setId(media.getId());
        content.setUrl(media.getUrl());
        // The media's caption becomes the item's name.
        content.setName(media.getCaption());
        list.add(content);
    }

    protected FragmentPagerAdapter createAdapter(ArrayList<IContent> list) {
        return new ArticleMediaGalleryAdapter(getChildFragmentManager(), list, 1);
    }
}
