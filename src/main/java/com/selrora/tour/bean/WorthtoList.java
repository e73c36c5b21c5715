/*
 * Pairs a Meta value with a WorthtoPager body that holds paging data and a list of Worthto items.
 * Only the nested pager implements Serializable, so it can be serialized on its own while
 * WorthtoList itself cannot.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Meta;
import com.selrora.tour.bean.base.Pager;
import com.selrora.tour.bean.base.Worthto;

import java.io.Serializable;
import java.util.ArrayList;

public class WorthtoList {

    private Meta meta;

    private WorthtoPager response;

    public Meta getMeta() {
        return meta;
    }

    /**
     * The parameter shares its name with the Meta type, so the field is assigned without this.
     */
    public void setMeta(Meta Meta) {
        meta = Meta;
    }

    public WorthtoPager getResponse() {
        return response;
    }

    public void setResponse(WorthtoPager response) {
        this.response = response;
    }

    /**
     * Static nested class, so instances hold no reference to an enclosing WorthtoList.
     */
    public static class WorthtoPager implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized pagers readable after compatible class
         * changes; Pager and Worthto must also be Serializable for serialization to succeed.
         */
        private static final long serialVersionUID = 4148598184719439208L;
        private Pager pager;
        private ArrayList<Worthto> list;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public ArrayList<Worthto> getList() {
            return list;
        }

        public void setList(ArrayList<Worthto> list) {
            this.list = list;
        }
    }

}
