/*
 * Pairs a status string with a list of Msg entries, each holding a Mid plus lud and uid strings.
 * Every field is null until it is set.
 */
package com.evrorex.edzter.common.models;

import java.util.List;

public class MyFavourite {

    private List<Msg> msg = null;
    private String status;

    public List<Msg> getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * Msg is an inner class, not a static one, so creating one with new requires an enclosing
     * MyFavourite instance.
     */
    public class Msg {

        private Mid mid;
        private String lud;
        private String uid;

        public String getLud() {
            return lud;
        }

        public Mid getMid() {
            return mid;
        }

        public String getUid() {
            return uid;
        }


        public void setLud(String lud) {
            this.lud = lud;
        }

        public void setMid(Mid mid) {
            this.mid = mid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
