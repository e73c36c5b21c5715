/*
 * Pairs a Meta value with a JapanListPager body that carries paging data, a list of JapanGoods and
 * a list of JapanCategory. JapanListPager is a non-static inner class, so each instance holds a
 * reference to an enclosing JapanList.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.JapanCategory;
import com.selrora.tour.bean.base.JapanGoods;
import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Pager;

import java.util.ArrayList;

public class JapanList {

    private Meta meta;

    private JapanListPager response;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public JapanListPager getResponse() {
        return response;
    }

    public void setResponse(JapanListPager response) {
        this.response = response;
    }

    /**
     * Groups one page of goods with its Pager and the category list; all three fields stay null
     * until their setters run.
     */
    public class JapanListPager{
        private Pager pager;
        private ArrayList<JapanGoods> list;
        private ArrayList<JapanCategory> category;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public ArrayList<JapanGoods> getList() {
            return list;
        }

        public void setList(ArrayList<JapanGoods> list) {
            this.list = list;
        }

        public ArrayList<JapanCategory> getCategory() {
            return category;
        }

        public void setCategory(ArrayList<JapanCategory> category) {
            this.category = category;
        }
    }
}
