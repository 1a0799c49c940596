/*
 * Groups a list of MeiJuHomeBannerPO entries and a list of MeiJuRecommendPO entries; both stay
 * null until set.
 */
package com.vallero.king.po;

import java.util.List;

public class MeiJuHomePO {
  
	
  private List<MeiJuHomeBannerPO> advertisementlist;
  
  /**
   * The field and its accessors spell recommmendlist with three m's, so any lookup by property
   * name must use that exact spelling.
   */
  private List<MeiJuRecommendPO> recommmendlist;


public List<MeiJuHomeBannerPO> getAdvertisementlist() {
	return advertisementlist;
}


public void setAdvertisementlist(List<MeiJuHomeBannerPO> advertisementlist) {
	this.advertisementlist = advertisementlist;
}


public List<MeiJuRecommendPO> getRecommmendlist() {
	return recommmendlist;
}


public void setRecommmendlist(List<MeiJuRecommendPO> recommmendlist) {
	this.recommmendlist = recommmendlist;
}
  
  
}
