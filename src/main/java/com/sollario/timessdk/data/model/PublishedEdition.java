package com.sollario.timessdk.data.model;

import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

/**
 * One published edition of an application, as the published editions list gives it (Gson reads
 * the fields by name). editionLink is the edition's JSON, hashmapsLink (or hashmapsLowResLink)
 * its content file: the list of files a download stores.
 */
public class PublishedEdition implements IBrowsable {

    private String id;
    private String editionGUID;
    private String publishedGUID;
    private String publicationGUID;
    private String pubGuid;
    private String applicationGuid;
    private String name;
    private String image;
    private String date;
    private String datePublished;
    private String editionLink;
    private String hashmapsLink;
    private String hashmapsLowResLink;
    private List<TemplatePullout> pullouts;

    /**
     * The id of a published edition is its published guid when none is given: each publication
     * of an edition is its own item.
     */
    @Override
    public String getId() {
        return id != null ? id : publishedGUID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEditionGuid() {
        return getEditionGUID();
    }

    public String getEditionGUID() {
        return editionGUID;
    }

    public void setEditionGUID(String editionGUID) {
        this.editionGUID = editionGUID;
    }

    public String getPublishedGUID() {
        return publishedGUID;
    }

    public void setPublishedGUID(String publishedGUID) {
        this.publishedGUID = publishedGUID;
    }

    public String getPublicationGUID() {
        return publicationGUID;
    }

    public void setPublicationGUID(String publicationGUID) {
        this.publicationGUID = publicationGUID;
    }

    public String getPubGuid() {
        return pubGuid != null ? pubGuid : publicationGUID;
    }

    public void setPubGuid(String pubGuid) {
        this.pubGuid = pubGuid;
    }

    public String getApplicationGuid() {
        return applicationGuid;
    }

    public void setApplicationGuid(String applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameStr() {
        return name;
    }

    public String getImageStr() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public String getEditionLink() {
        return editionLink;
    }

    public void setEditionLink(String editionLink) {
        this.editionLink = editionLink;
    }

    public String getHashmapsLink() {
        return hashmapsLink;
    }

    public String getHashmapsLowResLink() {
        return hashmapsLowResLink;
    }

    public List<TemplatePullout> getPullouts() {
        return pullouts;
    }

}
