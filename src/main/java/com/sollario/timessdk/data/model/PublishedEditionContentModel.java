package com.sollario.timessdk.data.model;

import java.util.List;

/**
 * The content file of a published edition (Gson reads the fields by name): the edition's JSON
 * and the files (pages, images) that a download stores beside it.
 */
public class PublishedEditionContentModel {

    private String edition;
    private List<String> files;

    public String getEdition() {
        return edition;
    }

    public List<String> getFiles() {
        return files;
    }

}
