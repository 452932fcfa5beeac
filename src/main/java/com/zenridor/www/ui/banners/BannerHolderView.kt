/*
 * Supplies the banner library with one image view per slide, stretched to fill it with FIT_XY.
 * createView builds and stores the view; UpdateUI then loads the slide's picturesUrl into that
 * stored view, so it needs createView to have run first.
 */
package com.zenridor.www.ui.banners

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.zenridor.www.entity.response.BannersBean
import com.zenlelix.util.GlideUtils

class BannerHolderView : Holder<BannersBean.PushTaskVoListBean>{

    var view: ImageView? = null

    override fun createView(context: Context?): View {
        //显示一个imageview
        view = ImageView(context)
        view!!.scaleType = ImageView.ScaleType.FIT_XY
        return view!!
    }

    //把图片加载进imageview
    override fun UpdateUI(context: Context?, position: Int, data: BannersBean.PushTaskVoListBean) {
        GlideUtils.displayRoundConnerImg(context,data.picturesUrl,view)
    }
}
