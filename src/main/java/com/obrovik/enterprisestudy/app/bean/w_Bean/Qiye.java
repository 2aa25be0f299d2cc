/*
 * Serializable holder for an id, a qiyeming String and a list of E_fengongsis; MyInfoRootBean
 * carries one through getQiye and setQiye.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 他的所属企业
 */
public class Qiye implements Serializable {
    /**
     * The list is stored and returned by reference, and it stays null until setE_fengongsis is
     * called.
     */
    private List<E_fengongsis> e_fengongsis;
    private int id;
    private String qiyeming;

    public List<E_fengongsis> getE_fengongsis() {
        return e_fengongsis;
    }

    public int getId() {
        return id;
    }

    public String getQiyeming() {
        return qiyeming;
    }

    public void setE_fengongsis(List<E_fengongsis> e_fengongsis) {
        this.e_fengongsis = e_fengongsis;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQiyeming(String qiyeming) {
        this.qiyeming = qiyeming;
    }
}
