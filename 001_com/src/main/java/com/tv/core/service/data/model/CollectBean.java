package com.tv.core.service.data.model;

import java.util.List;

/** The user's collections: one or two entries, each a list of favourite channel numbers. */
public class CollectBean extends BaseBean {
    private List<Collect> data;

    public List<Collect> getData() {
        return data;
    }

    public static class Collect {
        private List<String> favorites;

        public List<String> getFavorites() {
            return favorites;
        }
    }
}
