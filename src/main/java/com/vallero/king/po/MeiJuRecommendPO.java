package com.vallero.king.po;

import java.util.List;

/**
 * A recommended entry carries the same keys as a banner (img, fid), so the list holds MeiJuHomeBannerPO.
 */
public class MeiJuRecommendPO {

    private List<MeiJuHomeBannerPO> list;

    public List<MeiJuHomeBannerPO> getList() {
        return list;
    }
}
