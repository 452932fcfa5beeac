/*
 * Shows and edits the signed-in user's avatar and nickname. Tapping the avatar opens
 * SelectPhotoDialog. The camera or album result from that dialog goes to the system crop activity,
 * and the cropped file is then turned into a filesystem path, compressed and uploaded through
 * uploadHead. Tapping the nickname opens NickChangeActivity, and the value it returns replaces the
 * field. onActivityResult sorts all of these results by request code, and mCutUri carries the crop
 * output location from cropPhoto to the crop result.
 */
package com.zenridor.www.ui.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.text.TextUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenridor.www.R
import com.zenridor.www.bs.baseview.BaseToolBarActivity
import com.zenridor.www.entity.request.UserInfoUpdateRequest
import com.zenridor.www.net.HttpCallback
import com.zenridor.www.net.HttpUrl
import com.zenridor.www.net.MyAsyncHttpClient
import com.zenridor.www.ui.pop.SelectPhotoDialog
import com.zenridor.www.utils.BitmapUtils
import com.zenlelix.common.GlideApp
import com.zenlelix.user.UserInfoManager
import com.zenlelix.util.GsonUtil
import com.zenlelix.util.ToastUtil
import com.loopj.android.http.RequestParams

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class UserInfoActivity : BaseToolBarActivity() {

    /**
     * Kept as a field so onRequestPermissionsResult can forward permission results to the dialog
     * that asked for them.
     */
    var dialog: SelectPhotoDialog? = null
    var mHttp: MyAsyncHttpClient? = null
    /**
     * onActivityResult tells results apart only by request code, so this value must differ from
     * REQUEST_CROP and from the dialog's camera and album codes.
     */
    val TYPE_CODE_NICK_NAME_CHANGE = 9
    var REQUEST_CROP = 2
    /**
     * Filled from UserInfoManager in initView, updated from NickChangeActivity's result, and sent
     * back to that screen as its starting value.
     */
    var nickname: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        mHttp = MyAsyncHttpClient(this)
        BaseToolBarActivity.addActivityStack(this)
        initView()
        setToolBarTitle("个人信息")
        initListener()
    }

    /**
     * Loads the stored avatar URL with Glide, skipping the disk cache and showing the default head
     * image while loading or on error, then fills the nickname field from UserInfoManager.
     */
    private fun initView(){
        //头像
        GlideApp.with(mContext).load(UserInfoManager.getInstance().image).dontAnimate()
            .error(R.drawable.ic_default_head)
            .placeholder(R.drawable.ic_default_head)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(headImgChange)
        //昵称
        nickname=UserInfoManager.getInstance().userInfo.nickname
        nickNameChange.setText(nickname)
    }
    private fun initListener(){
        //打开相机对话框
        headImgChange.setOnClickListener {
            // A new dialog is built on every tap and replaces the field, so permission results go
            // to the most recent one.
            dialog = SelectPhotoDialog(this)
            dialog?.setActivity(this)
            dialog?.show()
        }
        //打开修改昵称activity
        nickNameChange.setOnClickListener {
            val intent=Intent(mContext,NickChangeActivity::class.java)
            intent.putExtra("nickname",nickname)
            startActivityForResult(intent,TYPE_CODE_NICK_NAME_CHANGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode==TYPE_CODE_NICK_NAME_CHANGE){
                // The nickname changes only when both the returned Intent and its extras are
                // present; otherwise the current value stays.
                if (null!=data){
                    val bundle = data.extras
                    if (null!=bundle){
                        nickname= bundle["nickname"].toString()
                        nickNameChange.setText(nickname)
                    }
                }
            }else if(requestCode == REQUEST_CROP){
                // Document URIs first appear in KitKat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The cropped image is read from mCutUri, the file cropPhoto told the crop
                    // activity to write, not from the returned Intent.
                    handleImageOnKitkat(mCutUri)
                } else {
                    handleImageBeforeKitkat(mCutUri)
                }
            }else if (requestCode == SelectPhotoDialog.CAMERA_RESULT_CODE){
                // The camera writes to the dialog's mPicturePath, so the returned Intent is not
                // used here.
                cropPhoto(SelectPhotoDialog.mPicturePath)
            }else if (requestCode == SelectPhotoDialog.ALBUM_RESULT_CODE){
                // An album pick returns the chosen image's URI in data; if data is null, a null
                // URI goes to the crop intent.
                cropPhoto(data?.data)
            }
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the current photo dialog, if one has been created.
        dialog?.onRequestPermissionsResult(requestCode, grantResults)
    }

    //压缩后上传头像
    fun uploadHead(imagePath: String?) {
        showLoading()
        val params = RequestParams()
        // The server receives a compressed copy of the image. deleteCacheFile runs on both success
        // and failure.
        val imgFile = File(BitmapUtils.compressImageUpload(imagePath))
        params.put("file", imgFile)
        mHttp!!.post(HttpUrl.uploadImage, params, object : HttpCallback {
            override fun success(result: String?) {
                hideLoading()
                BitmapUtils.deleteCacheFile()
                if (!TextUtils.isEmpty(result)) {
                    ToastUtil.show(this@UserInfoActivity, "头像上传成功")
                    // The response body is taken as the new avatar URL: it is stored in
                    // UserInfoManager and loaded into headImgChange.
                    UserInfoManager.getInstance().image=result
                    GlideApp.with(mContext).load(result).dontAnimate()
                        .error(R.drawable.ic_default_head)
                        .placeholder(R.drawable.ic_default_head)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(headImgChange)
                }
            }
            override fun fail(code: Int, msg: String?): Boolean {

                hideLoading()
                BitmapUtils.deleteCacheFile()
                return false
            }
        })
    }

    //提交头像地址和昵称
    private fun userUpdate(img:String) {
        val params = UserInfoUpdateRequest()
        params.imgUrl = img
        params.nickname = nickNameChange.text.toString()
        mHttp!!.postJson(
            HttpUrl.uploadUserInfo,
            0,
            GsonUtil.toJsonStr(params),
            object : HttpCallback {
                override fun success(s: String?) {
                    hideLoading()
                    ToastUtil.show(this@UserInfoActivity, "头像上传成功")
                    UserInfoManager.getInstance().image=img
                    GlideApp.with(mContext).load(img).dontAnimate()
                        .error(R.drawable.ic_default_head)
                        .placeholder(R.drawable.ic_default_head)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(headImgChange)
                }

                override fun fail(code: Int, msg: String?): Boolean {
                    hideLoading()
                    return false
                }
            })
    }

    // 裁切图片
    private fun cropPhoto(uri: Uri?) {
        // Asks the system crop activity for a 1:1 crop scaled to 200x200 and saved as a JPEG, and
        // grants it read and write access to the URI.
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("scale", true)
        intent.putExtra("crop", "true")
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)
        intent.putExtra("return-data", true)
        // 创建文件名
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        var storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val externalDCIMFile =
            storageDir.absolutePath + File.separator + "Camera"
        storageDir = File(externalDCIMFile)
        // The DCIM/Camera directory is created if needed, because createTempFile needs an existing
        // directory.
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val image = File.createTempFile(
            /* prefix */timeStamp,
            /* suffix */".jpg",
            /* directory */storageDir
        )
        // 裁剪结果的输出位置
        mCutUri = Uri.fromFile(image)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // mCutUri must be set before the crop starts, because onActivityResult reads it when the
        // REQUEST_CROP result comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri)
        startActivityForResult(intent, REQUEST_CROP)
    }

    /**
     * Written by cropPhoto and read back when the crop result arrives.
     */
    var mCutUri: Uri? = null

    // api 4.4 以上获取图片路径的方法
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun handleImageOnKitkat(uri: Uri?) {
        // A null URI ends processing here, and nothing is uploaded.
        if (uri == null) return
        var imagePath: String? = null
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是 document 类型的 Uri, 则通过 document id 处理
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // Media document ids look like "image:42"; the part after the colon, 42, becomes
                // an _ID selection on external images.
                val id = docId.split(":").toTypedArray()[1] // 解析出图片的id
                val selection = MediaStore.Images.Media._ID + "=" + id
                imagePath = getImagePath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection
                )
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // Download document ids are plain numbers appended to the public downloads URI;
                // java.lang.Long.valueOf throws if the id is not numeric.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId)
                )
                imagePath = getImagePath(contentUri, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 content 类型的 Uri
            imagePath = getImagePath(uri, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // 如果是 file 类型的 Uri,直接获取图片路径即可
            imagePath = uri.path
        }
        // For any other document authority or URI scheme, imagePath stays null and is still passed
        // to uploadHead.
        uploadHead(imagePath)
    }

    /**
     * Before KitKat, every URI is looked up through the content resolver with no selection.
     */
    fun handleImageBeforeKitkat(uri: Uri?) {
        val imagePath = getImagePath(uri, null)
        uploadHead(imagePath)
    }

    /**
     * Returns the MediaStore DATA column of the first matching row, or null when the query gives
     * no cursor or no rows; the cursor is closed whenever it exists.
     */
    fun getImagePath(uri: Uri?, selection: String?): String? {
        var path: String? = null
        // 通过 Uri 和 selection 来获取真实的图片路径
        val cursor: Cursor? = contentResolver?.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

}
