/*
 * Holds the published editions of one feed publication group: one main edition, an archive list
 * and a magazines list. Each setter stores the reference it is given and each getter returns that
 * same reference, so a list read back is the object that was set, and a field not yet set reads as
 * null.
 */
package com.sollario.psreadersdkcontainer.model;

import com.sollario.timessdk.data.model.PublishedEdition;

import java.util.ArrayList;

/**
 * The published editions of a group of feed publications: the main (newest) one, the archive and
 * the magazines.
 */
public class FeedPublicationGroup {

    private PublishedEdition mMainPublication;
    private ArrayList<PublishedEdition> mArchive;
    private ArrayList<PublishedEdition> mMagazines;

    public PublishedEdition getMMainPublication() {
        return mMainPublication;
    }

    public void setMMainPublication(PublishedEdition mainPublication) {
        mMainPublication = mainPublication;
    }

    public ArrayList<PublishedEdition> getMArchive() {
        return mArchive;
    }

    public void setMArchive(ArrayList<PublishedEdition> archive) {
        mArchive = archive;
    }

    public ArrayList<PublishedEdition> getMMagazines() {
        return mMagazines;
    }

    public void setMMagazines(ArrayList<PublishedEdition> magazines) {
        mMagazines = magazines;
    }
}
