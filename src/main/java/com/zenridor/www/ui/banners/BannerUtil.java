/*
 * Passes a holder creator and a list of banner items to ConvenientBanner.setPages and returns what
 * setPages returns, so further setup can be chained on the banner.
 */
package com.zenridor.www.ui.banners;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.zenridor.www.entity.response.BannersBean;

import java.util.List;

public class BannerUtil {

    public static ConvenientBanner setBannerPages(ConvenientBanner convenientBanner, CBViewHolderCreator holderCreator, List<BannersBean.PushTaskVoListBean> datas){
        return convenientBanner.setPages(holderCreator,datas);
    }

}
