package com.sollario.timessdk.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The published editions list: one item per date, each with that date's editions.
 */
public class PublishedEditionsModel extends ArrayList<PublishedEditionsModelItem> {

    /**
     * Every edition of every date, in list order, without nulls.
     */
    public List<PublishedEdition> getFlattenedList() {
        List<PublishedEdition> list = new ArrayList<>();
        for (PublishedEditionsModelItem item : this) {
            if (item == null || item.getEditions() == null) continue;
            for (PublishedEdition edition : item.getEditions()) {
                if (edition != null) list.add(edition);
            }
        }
        return list;
    }

}
