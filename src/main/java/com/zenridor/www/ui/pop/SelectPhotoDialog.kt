/*
 * Shows a full-screen dialog, anchored at the bottom, that offers three choices: take a photo,
 * pick one from the album, or cancel. The camera path first checks permissions on API 23 and
 * above. If they are missing, it asks for them through mActivity and returns, and the host must
 * pass the result back to onRequestPermissionsResult, which runs openSysCamera again. Once
 * permissions are held, it creates a temp jpg in DCIM/Camera, saves its Uri in the shared
 * companion field mPicturePath and starts the capture. setActivity must be called before any
 * button is tapped, because every launch and permission request goes through mActivity. The cancel
 * button, the back icon and the back key all report callback.cancel before dismissing.
 */
package com.zenridor.www.ui.pop

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.zenridor.www.R
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SelectPhotoDialog(context: Context) : Dialog(context, R.style.FullWindowDialog) {


    /**
     * Receives both startActivityForResult calls and the permission request; the permission
     * request dereferences it with !!, so it must be set before the camera button is tapped.
     */
    var mActivity: Activity? = null


    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_select_photo, null)

        val window = window
        // With zero padding and width and height equal to the display, the layout fills the whole
        // screen with bottom gravity.
        window.decorView.setPadding(0, 0, 0, 0)
        val display = window.windowManager.defaultDisplay // 获取屏幕宽、高
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = display.width
        lp.height = display.height
        window.attributes = lp


        // The content must be set before the findViewById calls below, because they search the
        // window's content view.
        window.setContentView(view)

        val cancel = findViewById<TextView>(R.id.cancel)
        val photograph = findViewById<TextView>(R.id.photograph)
        val selectFromAlbum = findViewById<TextView>(R.id.selectFromAlbum)
        val back = findViewById<ImageView>(R.id.iv_back)

        cancel?.setOnClickListener {
            if (callback != null) callback?.cancel()
            dismiss()
        }


        // The dialog closes even when openSysCamera only asked for permissions; the host still
        // holds this instance and calls onRequestPermissionsResult on it, which uses mActivity and
        // context rather than the dismissed window.
        photograph?.setOnClickListener {
            openSysCamera()
            dismiss()
        }

        selectFromAlbum?.setOnClickListener {
            openSysAlbum()
            dismiss()
        }
        back?.setOnClickListener {
            if (callback != null) callback?.cancel()
            dismiss()
        }

    }

    /**
     * Consumes the back key only while the dialog is showing, so it takes the same cancel path as
     * the buttons; otherwise the default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing) {
            if (callback != null) callback?.cancel()
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true only when both camera and external-write permissions are granted; if either is
     * missing, openSysCamera requests both.
     */
    private fun checkPermission(): Boolean {
        val haveCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val haveWritePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        return haveCameraPermission && haveWritePermission
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    var callback: CallBack? = null

    fun setCallBack(callback: CallBack) {
        this.callback = callback
    }


    interface CallBack {
        fun cancel()
    }

    /**
     * 开启相机
     */
    fun openSysCamera() {
        // 是否有CAMERA权限
        if (Build.VERSION.SDK_INT >= 23 && !checkPermission()) {
            ActivityCompat.requestPermissions(mActivity!!,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_PERMISSION_CODE)
            return
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            // 创建照片的存储位置
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val storageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .absolutePath + File.separator + "Camera")

            // If the folder is missing and cannot be created, the dialog closes and no camera is
            // started.
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    dismiss()
                    return
                }
            }
            photoFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        } catch (e: IOException) {
            // Without a file for the photo, the dialog closes and no camera is started.
            e.printStackTrace()
            dismiss()
            return
        }


        if (photoFile != null) {
            val imgUriOri: Uri
            // 条件成立说明Android的版本低于7.0
            if (Build.VERSION.SDK_INT < 24) {
                imgUriOri = Uri.fromFile(photoFile)
            } else {
                imgUriOri = FileProvider.getUriForFile(
                        context, context.packageName + ".provider", photoFile)
            }
            // The host reads this after CAMERA_RESULT_CODE returns, since with EXTRA_OUTPUT set
            // the camera app writes the full image to this Uri.
            mPicturePath = imgUriOri
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri)     //为拍摄的图片指定一个存储的路径
        }
        mActivity?.startActivityForResult(cameraIntent, CAMERA_RESULT_CODE)
    }


    /**
     * 打开相册
     */
    private fun openSysAlbum() {
        // The chosen image's Uri comes back in the result intent for ALBUM_RESULT_CODE;
        // mPicturePath is left unchanged on this path.
        val albumIntent = Intent(Intent.ACTION_PICK)
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        mActivity?.startActivityForResult(albumIntent, ALBUM_RESULT_CODE)
    }

    /**
     * Only a grant of every permission asked for REQUEST_PERMISSION_CODE re-runs openSysCamera. A
     * denial or an empty result array, as from an interrupted request, reports cancel.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            if (requestCode == REQUEST_PERMISSION_CODE) {
                openSysCamera()
            }
        } else {
            if (callback != null) callback?.cancel()
        }
    }

    /**
     * These request codes let the host tell the camera, album and permission results apart.
     * mPicturePath is shared by every instance, and each new capture overwrites it.
     */
    companion object {
        val CAMERA_RESULT_CODE = 0  //拍照code
        val ALBUM_RESULT_CODE = 1   //相册code
        val REQUEST_PERMISSION_CODE = 3
        var mPicturePath: Uri? = null  //拍照的url
    }


}
