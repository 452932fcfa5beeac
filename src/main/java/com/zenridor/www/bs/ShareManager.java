/*
 * Builds Umeng share actions from plain entity objects and launches them on the chosen platform
 * through one shared instance. share sends a web link card with a title, a description and a
 * thumbnail, and falls back to the launcher icon when no image URL is given. shareImg sends a
 * single image taken from a URL, raw bytes or a bitmap. Both stop with an error toast when the
 * entity is missing, and report results through the caller's listener.
 */
package com.zenridor.www.bs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.zenridor.www.R;
import com.zenlelix.util.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareManager {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static ShareManager mShareManager = new ShareManager();

    public static class ShareEntity {
        public SHARE_MEDIA share_media;
        public String content = "";
        public String shareUrl = "";
        public String title = "";
        /**
         * A null or empty value makes share use the app launcher icon as the thumbnail.
         */
        public String imageurl = null;
    }

    public static class ShareImgEntity {
        public SHARE_MEDIA share_media;
        public String content = "";
        public String imgUrl = "";
        public byte[] imgByte = null;
        public Bitmap bitmap = null;
    }

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return mShareManager;
    }

    public void share(Activity context, ShareEntity entity, UMShareListener listener) {
        if (context == null) return;
        if (entity == null) {
            Toast.makeText(context, "分享内容出错", Toast.LENGTH_SHORT).show();
            return;
        }
        UMImage umImage;
        if (StringUtil.isEmpty(entity.imageurl)) {
            umImage = new UMImage(context, R.drawable.ic_launcher);
        } else {
            umImage = new UMImage(context, entity.imageurl);
        }
        UMWeb umWeb = new UMWeb(entity.shareUrl);
        umWeb.setTitle(entity.title);
        umWeb.setDescription(entity.content);
        umWeb.setThumb(umImage);
        new ShareAction(context).withText(entity.content).withMedia(umWeb).setPlatform(entity.share_media).setCallback(listener).share();
    }

    public void shareImg(Activity context, ShareImgEntity entity, UMShareListener listener) {
        if (context == null) return;
        if (entity == null) {
            Toast.makeText(context, "分享内容出错", Toast.LENGTH_SHORT).show();
            return;
        }
        UMImage umImage = null;
        // imgUrl must be non-null because isEmpty is called on it. The sources are tried in the
        // order URL, bytes, bitmap, so a non-empty URL wins even when bytes or a bitmap are also
        // set.
        if (!entity.imgUrl.isEmpty()) {
            umImage = new UMImage(context, entity.imgUrl);
        } else if (entity.imgByte != null) {
            umImage = new UMImage(context, entity.imgByte);
        } else if (entity.bitmap != null) {
            umImage = new UMImage(context, entity.bitmap);
        }
        if (umImage == null) {
            Toast.makeText(context, "分享内容出错", Toast.LENGTH_SHORT).show();
            return;
        }

        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(context).withMedia(umImage).setPlatform(entity.share_media).setCallback(listener).share();
    }

}
