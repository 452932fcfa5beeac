/*
 * Shows an invite screen that fetches an invite code and a poster image URL from the server when
 * it opens, shows the poster in img and the code in invite_Code, and keeps both in fields for the
 * click handlers. The forward button passes the stored image URL to a share popup. The download
 * button asks for storage permissions before downloading the poster bytes and saving them to the
 * gallery, and the copy button puts the stored code on the clipboard. A long press on the loaded
 * poster scans it for a QR code with ZXing and then offers to save the bitmap. The handlers read
 * imageUrl and invoiceCode, which stay empty strings until the fetch succeeds.
 */
package com.zenridor.www.ui.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zenridor.www.R
import com.zenridor.www.bs.ShareManager
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.response.ShareFriendsBean
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpDownImgCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.pop.SharePop
import com.zenlelix.util.GlideUtils
import com.zenlelix.util.JumpPermissionManagement
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.utils.DeviceConfigInternal
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_invite_friend.*

/*
*邀请好友
*
*/
class InviteFriendActivity : BaseToolBarActivity() {

    // Time in milliseconds of the last accepted download tap; because it starts at 0, the first
    // tap always passes the 3000 ms check.
    var lastClickTime1: Long = 0
    // Created in onCreate before initView runs, because getDataMethod and getDownLoadImage
    // dereference it with !!; it is set back to null in onDestroy.
    var mHttp: MyAsyncHttpClient? = null
    var invoiceCode = ""
    var imageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite_friend)

        addActivityStack(this)

        // This must come before initView, because the data request made there uses mHttp.
        mHttp = MyAsyncHttpClient(this)

        setToolBarTitle("邀请好友")

        initView()

        initListener()
    }

    private fun initView() {

        getDataMethod()
    }

    private fun initListener() {


        transpond.setOnClickListener {

            val shareImgEntity = ShareManager.ShareImgEntity()

            // Uses whatever imageUrl holds at the moment of the tap, which is an empty string if
            // the data request has not succeeded yet.
            shareImgEntity.imgUrl = imageUrl

            shareImgEntity.content = "CryPTool"

            SharePop(mContext).setShareImgEntity(shareImgEntity, true).show()
        }

        img_downLoad.setOnClickListener {

            // Taps within 3 seconds of the last accepted one are ignored; e.g. with the last tap
            // accepted at 10000 ms, a tap at 12500 gives 2500 and is dropped, while one at 13100
            // gives 3100 and passes.
            if (System.currentTimeMillis() - lastClickTime1 > 3000) {

                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted {

                            getDownLoadImage()
                        }
                        .onDenied {


                            showToast("没有这些权限，无法为您服务")


                            //跳转到应用权限系统设置页面。
                            JumpPermissionManagement.GoToSetting(this)
                        }
                        .start()


                // The timestamp is set when the permission request starts, not when permission is
                // granted, so a denied request also blocks further taps for 3 seconds.
                lastClickTime1 = System.currentTimeMillis()
            }

        }

        copy.setOnClickListener {
            // Copies invoiceCode, which is empty until the fetch succeeds; the success toast is
            // shown either way.
            val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("text", invoiceCode)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)

            if (cm.hasPrimaryClip()) {
                val item = cm.primaryClip.getItemAt(0)
                item.text

            }
            showToast("复制成功")
        }

        img.setOnLongClickListener {


            // Until the poster has loaded as a BitmapDrawable, a long press does nothing.
            val drawable = img.drawable as? BitmapDrawable ?: return@setOnLongClickListener false

            val bitmap = drawable.bitmap

            val w = bitmap.width
            val h = bitmap.height
            // Holds one int per pixel in row-major order with stride w; e.g. a 600x900 poster
            // gives 540000 ARGB values for the luminance source.
            val data = IntArray(w * h)
            bitmap.getPixels(data, 0, w, 0, 0, w, h)
            //新建一个RGBLuminanceSource对象
            val source = RGBLuminanceSource(w, h, data)
            //将图片转换成二进制图片
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            val reader = QRCodeReader()//初始化解析对象
            var result: Result? = null

            // Only these three ZXing exceptions are caught; each one leaves result null, which
            // routes to the plain save dialog.
            try {
                result = reader.decode(binaryBitmap)
            } catch (e: NotFoundException) {
                e.printStackTrace()
            } catch (e: ChecksumException) {
                e.printStackTrace()
            } catch (e: FormatException) {
                e.printStackTrace()
            }

            // Both branches only offer to save the bitmap; the decoded text is passed to
            // showSelectAlert, which neither shows nor uses it.
            if (result == null) {


                showAlert(bitmap)

            }else {

                 showSelectAlert(bitmap, result.text)
            }




            // Returning false leaves the long press unconsumed.
            false
        }
    }

     fun getDownLoadImage() {

        showToast("开始下载")

        // Downloads from the stored imageUrl; on success the bytes are decoded to a bitmap and
        // saved to the gallery, and on failure only a toast is shown.
        mHttp!!.downLoadImage(imageUrl, object : HttpDownImgCallback {
            override fun success(bytes: ByteArray?) {
                GlideUtils.saveImageToGallery(mContext, GlideUtils.bytes2Bimap(bytes))


            }

            override fun fail() {
                showToast("下载失败")
            }
        })
    }

    private fun getDataMethod() {


        showLoading()

        mHttp!!.get(
            HttpUrl.getInvoiceCode,
            object : HttpCallback {

                override fun success(message: String?) {

                    // hideLoading runs first, so the spinner is cleared even when the body is
                    // empty and the method returns early.
                    hideLoading()

                    if (TextUtils.isEmpty(message)) return

                    // Parses the body as a ShareFriendsBean; url feeds both the image view and
                    // imageUrl, and invoiceCode feeds both the label and the field.
                    val data = Gson().fromJson<ShareFriendsBean>(
                        message,
                        object :
                            TypeToken<ShareFriendsBean>() {

                        }.type
                    )

                    GlideUtils.displayVerticalImage(mContext, data.url, img)

                    imageUrl = data.url

                    invite_Code.text = data.invoiceCode

                    invoiceCode = data.invoiceCode

                }


                // Returning false hands the failure back to the callback's caller; both fields
                // stay as empty strings.
                override fun fail(code: Int, message: String?): Boolean {


                    hideLoading()

                    return false
                }

            }
        )


    }


    // Shown when no QR code was found; with cancelable set to false, the dialog closes only
    // through confirm or cancel.
    private fun showAlert(bitmap: Bitmap) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("保存图片")
            .setCancelable(false)
            .setPositiveButton("确定") { dialogInterfacem, i -> GlideUtils.saveImageToGallery(mContext, bitmap) }
            .setNegativeButton("取消") { dialogInterfacem, i ->

            }
        builder.show()
    }

    private fun showSelectAlert(bitmap: Bitmap, url: String) {

        val builder = AlertDialog.Builder(this)
        builder.setTitle("请选择")
        val str = arrayOf<String>("保存图片")
        // The list has a single entry, so which is 0 for the save item; any other index falls to
        // the empty branch.
        builder.setItems(str) { dialog, which ->
            when (which) {
                0 //保存
                -> GlideUtils.saveImageToGallery(mContext, bitmap)

                else -> {
                }
            }
        }

        builder.setNegativeButton("取消"){ dialog, which ->

        }

        builder.show()

    }


    private val shareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            Toast.makeText(DeviceConfigInternal.context, "取消了", Toast.LENGTH_LONG).show()
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            Toast.makeText(DeviceConfigInternal.context, "失败", Toast.LENGTH_LONG).show()
            if (p1 != null) {
                p1.printStackTrace()

            }
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }
    }

    override fun onDestroy() {
        // Drops the client reference before the superclass teardown.
        if (mHttp != null) mHttp = null
        super.onDestroy()

    }
}
