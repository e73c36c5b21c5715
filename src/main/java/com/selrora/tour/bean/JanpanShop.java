/*
 * Pairs a Meta value with a JapanIndex body that holds two lists, Imgsrc items and JapanCategory
 * items. JapanIndex is a non-static inner class, so each instance is tied to an enclosing
 * JanpanShop.
 */
package com.selrora.tour.bean;

import com.selrora.tour.bean.base.Imgsrc;
import com.selrora.tour.bean.base.JapanCategory;
import com.selrora.tour.bean.base.Meta;

import java.util.ArrayList;

public class JanpanShop {
    
    private Meta meta;
    
    private JapanIndex response;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public JapanIndex getResponse() {
        return response;
    }

    public void setResponse(JapanIndex response) {
        this.response = response;
    }

    /**
     * Setters store the given lists as they are, so the caller and this object share the same list
     * instances.
     */
    public class JapanIndex{
        private ArrayList<Imgsrc> imgsrc;
        private ArrayList<JapanCategory> list;
        public ArrayList<JapanCategory> getList() {
            return list;
        }

        public void setList(ArrayList<JapanCategory> list) {
            this.list = list;
        }

        public ArrayList<Imgsrc> getImgsrc() {
            return imgsrc;
        }

        public void setImgsrc(ArrayList<Imgsrc> imgsrc) {
            this.imgsrc = imgsrc;
        }
        
        
    }
    
}
