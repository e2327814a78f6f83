/*
 * An int count with a list of picture URLs and a separate list of ids. A URL is paired with its id
 * only by matching index. count is its own value and is not derived from either list.
 */
package com.nornevel.component_mine.bean;

import java.util.List;

public class UpPictureListBean {
    private int count;
    private List<String> pic;
    private List<Integer> picid;

    public int getCount() {
        return count;
    }

    public List<String> getPic() {
        return pic;
    }

    public List<Integer> getPicid() {
        return picid;
    }
}
