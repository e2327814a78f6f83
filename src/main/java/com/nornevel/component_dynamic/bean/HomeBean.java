/*
 * The outer class only namespaces BannerBean, a mutable holder of one picture URL.
 */
package com.nornevel.component_dynamic.bean;

public class HomeBean {

    public static class BannerBean {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
