/*
 * A picture's int id and URL with a see flag. id and pic can be read and set, but see can only be
 * set through this class.
 */
package com.nornevel.component_mine.bean;

public class MyPicBean {
    private int id;
    private String pic;
    private boolean see;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSee(boolean see) {
        this.see = see;
    }
}
