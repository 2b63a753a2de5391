/*
 * Maps one article JSON object onto a template article in three steps. First come the scalar
 * fields, several falling back to fields already read. Next come the images and videos arrays,
 * each entry with optional crop sets read through parseCrops and parseCrop. Once both lists exist,
 * the lead asset and the article's summary image are chosen from them. The edition guid given to
 * the constructor is stamped on every article this instance parses, which ties the full articles
 * read by TemplatePageParser to their edition.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplateImageCrop;
import com.sollario.reader_sdk.component.object.content.template.TemplateImageCrops;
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

	/**
	 * Copied as given onto each parsed article, including when null.
	 */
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
		// The id falls back to "articleGuid", then to an empty string when neither key exists.
		article.setId(mRootJson.optString("id", mRootJson.optString("articleGuid")));
		article.setEditionGuid(mEditionGuid);
		article.setUniqueId(mRootJson.optString("uniqueId"));
		article.setHeadline(mRootJson.optString("headline"));
		article.setShortHeadline(mRootJson.optString("shortHeadline"));
		article.setSubHeadline(mRootJson.optString("subHeadline"));
		article.setAuthor(mRootJson.optString("author"));
		article.setBody(mRootJson.optString("body"));
		article.setSection(mRootJson.optString("section"));
		article.setShareLink(mRootJson.optString("shareLink"));
		article.setPublishedDate(mRootJson.optString("publishedDate"));
		// A missing "publishDatetime" reuses publishedDate, set on the line above, so these two
		// calls must stay in this order.
		article.setPublishDatetime(mRootJson.optString("publishDatetime", article.getPublishedDate()));
		article.setIsDropcapsDisabled(mRootJson.optBoolean("dropcapsDisabled"));
		article.setLabel(mRootJson.optString("label"));
		article.setByline(mRootJson.optString("byline"));
		article.setAuthorCredit(mRootJson.optString("authorCredit"));
		article.setAuthoremail(mRootJson.optString("authoremail"));
		article.setShortDescription(mRootJson.optString("shortDescription"));
		article.setDescription(mRootJson.optString("description"));
		// sectionName defaults to the section read earlier.
		article.setSectionName(mRootJson.optString("sectionName", article.getSection()));
		article.setSectionColour(mRootJson.optString("sectionColour"));
		// Keeps the whole source object as text alongside the mapped fields.
		article.setRawJson(mRootJson.toString());

		List<TemplateImage> images = new ArrayList<>();
		JSONArray imagesArray = mRootJson.optJSONArray("images");
		for (int i = 0; imagesArray != null && i < imagesArray.length(); i++) {
			JSONObject imageObj = imagesArray.optJSONObject(i);
			if (imageObj != null) {
				TemplateImage image = new TemplateImage();
				image.setId(imageObj.optString("id"));
				image.setImage(imageObj.optString("image"));
				// With no "imageSmall", the small image is the full image URL. url, imageCaption
				// and imageCopyright mirror image, caption and credit.
				image.setImageSmall(imageObj.optString("imageSmall", image.getImage()));
				image.setUrl(image.getImage());
				image.setCaption(imageObj.optString("caption"));
				image.setImageCaption(image.getCaption());
				image.setCredit(imageObj.optString("credit"));
				image.setImageCopyright(image.getCredit());
				image.setIsLeadAsset(imageObj.optBoolean("isLeadAsset"));
				image.setCrops(parseCrops(imageObj.optJSONObject("crops")));
				images.add(image);
			}
		}
		List<TemplateVideo> videos = new ArrayList<>();
		JSONArray videosArray = mRootJson.optJSONArray("videos");
		for (int i = 0; videosArray != null && i < videosArray.length(); i++) {
			JSONObject videoObj = videosArray.optJSONObject(i);
			if (videoObj != null) {
				TemplateVideo video = new TemplateVideo();
				video.setId(videoObj.optString("id"));
				// videoId defaults to the video's id, and url mirrors the "url" value read next.
				video.setVideoId(videoObj.optString("videoId", video.getId()));
				video.setVideoUrl(videoObj.optString("url"));
				video.setUrl(video.getVideoUrl());
				video.setIsLeadAsset(videoObj.optBoolean("isLeadAsset"));
				video.setVideoImageUrl(videoObj.optString("image"));
				video.setVideoImageUrlSmall(videoObj.optString("imageSmall", video.getVideoImageUrl()));
				video.setVideoType(videoObj.optString("type"));
				video.setCaption(videoObj.optString("caption"));
				video.setVideoCaption(video.getCaption());
				video.setCrops(parseCrops(videoObj.optJSONObject("crops")));
				videos.add(video);
			}
		}
		article.setImages(images);
		article.setVideos(videos);
		// A video takes the lead slot whenever one exists. With two images and one video the lead
		// is that video; with images only it is the first image; with neither it is null.
		article.setLeadAsset(!videos.isEmpty() ? videos.get(0) : (!images.isEmpty() ? images.get(0) : null));
		// The article's image fields come from the first image whichever asset is lead, and stay
		// unset when there are no images.
		if (!images.isEmpty()) {
			article.setImage(images.get(0).getImage());
			article.setImageSmall(images.get(0).getImageSmall());
		}
		mResult = article;
		return mResult;
	}

	/**
	 * Returns null when the entry has no "crops" object. Otherwise crop11, crop23 and crop32 are
	 * each read on their own and are null when absent.
	 */
	protected TemplateImageCrops parseCrops(JSONObject cropsObj) {
		if (cropsObj == null) {
			return null;
		}
		TemplateImageCrops crops = new TemplateImageCrops();
		crops.setCrop11(parseCrop(cropsObj.optJSONObject("crop11")));
		crops.setCrop23(parseCrop(cropsObj.optJSONObject("crop23")));
		crops.setCrop32(parseCrop(cropsObj.optJSONObject("crop32")));
		return crops;
	}

	protected TemplateImageCrop parseCrop(JSONObject cropObj) {
		if (cropObj == null) {
			return null;
		}
		TemplateImageCrop crop = new TemplateImageCrop();
		crop.setUrl(cropObj.optString("url"));
		// Without "urlSmall" the small crop URL equals url; without "url" both are empty strings.
		crop.setUrlSmall(cropObj.optString("urlSmall", crop.getUrl()));
		return crop;
	}

	@Override
	public void clearState() {
		// NOOP
	}
}
