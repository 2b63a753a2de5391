package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplateMedia;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;
import com.sollario.reader_sdk.component.parser.BasicParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an article of a template edition: {"id", "headline", "subHeadline", "author", "body",
 * "section", "shareLink", "publishedDate", "images": [{"image", "imageSmall", "caption"}],
 * "videos": [{"url", "image", "imageSmall", "type"}]}. The lead asset is the first video, else
 * the first image.
 */
public class TemplateArticleParser extends BasicParser<TemplateArticle> {

	protected final String mEditionGuid;

	public TemplateArticleParser(String editionGuid) {
		mEditionGuid = editionGuid;
	}

	@Override
	public TemplateArticle parse(Object data, int arrayIndex) {
		super.parse(data, arrayIndex);
		if (mRootJson == null) {
			return null;
		}
		TemplateArticle article = new TemplateArticle();
		article.setId(mRootJson.optString("id", mRootJson.optString("articleGuid")));
		article.setEditionGuid(mEditionGuid);
		article.setHeadline(mRootJson.optString("headline"));
		article.setSubHeadline(mRootJson.optString("subHeadline"));
		article.setAuthor(mRootJson.optString("author"));
		article.setBody(mRootJson.optString("body"));
		article.setSection(mRootJson.optString("section"));
		article.setShareLink(mRootJson.optString("shareLink"));
		article.setPublishedDate(mRootJson.optString("publishedDate"));
		article.setRawJson(mRootJson.toString());

		List<TemplateMedia> images = new ArrayList<>();
		JSONArray imagesArray = mRootJson.optJSONArray("images");
		for (int i = 0; imagesArray != null && i < imagesArray.length(); i++) {
			JSONObject imageObj = imagesArray.optJSONObject(i);
			if (imageObj != null) {
				TemplateImage image = new TemplateImage();
				image.setId(imageObj.optString("id"));
				image.setImage(imageObj.optString("image"));
				image.setImageSmall(imageObj.optString("imageSmall", image.getImage()));
				image.setCaption(imageObj.optString("caption"));
				image.setCredit(imageObj.optString("credit"));
				images.add(image);
			}
		}
		List<TemplateMedia> videos = new ArrayList<>();
		JSONArray videosArray = mRootJson.optJSONArray("videos");
		for (int i = 0; videosArray != null && i < videosArray.length(); i++) {
			JSONObject videoObj = videosArray.optJSONObject(i);
			if (videoObj != null) {
				TemplateVideo video = new TemplateVideo();
				video.setId(videoObj.optString("id"));
				video.setVideoUrl(videoObj.optString("url"));
				video.setVideoImageUrl(videoObj.optString("image"));
				video.setVideoImageUrlSmall(videoObj.optString("imageSmall", video.getVideoImageUrl()));
				video.setVideoType(videoObj.optString("type"));
				video.setCaption(videoObj.optString("caption"));
				videos.add(video);
			}
		}
		article.setImages(images);
		article.setVideos(videos);
		article.setLeadAsset(!videos.isEmpty() ? videos.get(0) : (!images.isEmpty() ? images.get(0) : null));
		mResult = article;
		return mResult;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
