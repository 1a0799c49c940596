package com.vallero.king.po;

import java.util.List;

public class MeiJuRecommendPO {

    private List<MeiJuHomeBannerPO> list;

    public List<MeiJuHomeBannerPO> getList() {
        return list;
    }
}
