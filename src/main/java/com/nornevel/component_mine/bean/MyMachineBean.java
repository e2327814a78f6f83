/*
 * Plain data holder for one record: goods_id, productname, order_sn, intro, idcard and pic, each
 * read and written only through its own getter and setter with no checks or conversion. Unset
 * strings stay null and goods_id stays 0, so callers must handle those defaults themselves.
 */
package com.nornevel.component_mine.bean;

public class MyMachineBean {

    private int goods_id;
    private String productname;
    private String order_sn;
    private String intro;
    private String idcard;
    private String pic;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
