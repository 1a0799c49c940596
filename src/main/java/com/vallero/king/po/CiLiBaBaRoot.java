/*
 * Top-level wrapper that pairs a list of CiLiBaBaResult records with an int ret code; result stays
 * null and ret stays 0 until their setters run.
 */
package com.vallero.king.po;

import java.util.List;

public class CiLiBaBaRoot {
    private List<CiLiBaBaResult> result;
    private int ret;

    public void setResult(List<CiLiBaBaResult> result){
         this.result = result;
     }
     public List<CiLiBaBaResult> getResult(){
         return result;
     }

    public void setRet(int ret){
         this.ret = ret;
     }
     public int getRet(){
         return ret;
     }

}
