/*
 * The outer class only groups two static nested types: PostsBean holds a read-only list of
 * Commentbean entries, and Commentbean is a mutable name-and-content pair.
 */
package com.nornevel.component_dynamic.bean;

import java.util.List;

public class PostlistBean {

    public static class PostsBean {
        private List<Commentbean> comment;

        public List<Commentbean> getComment() {
            return comment;
        }
    }

    /**
     * Declared apart from PostsBean and static, so entries can be created and filled without any
     * post object.
     */
    public static class Commentbean {
        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
