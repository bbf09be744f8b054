/*
 * Shows the signed-in user's profile and lets them replace their head image. onCreate makes the
 * picture directory and the temp-file Uri, registers with UserService, wires the views and
 * requests the profile; the reply for the URL ending in /user/getuserinfo.jhtm becomes one row per
 * attribute. Tapping the head image opens CamerPopup, which posts message 3 to msgHandler. The
 * handler checks permissions and opens the camera or the album, each result goes to the system
 * crop activity, and the cropped file is shown and uploaded. headImageChanged records the upload,
 * so leaving the screen returns result code 1.
 */
package edu.lanmerex.uniteapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.AppConst;
import edu.lanmerex.bee.activity.BaseActivity;
import edu.lanmerex.bee.model.BizResponse;
import edu.lanmerex.bee.protocol.BaseMessage;
import edu.lanmerex.bee.view.RoundedWebImageView;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.model.BaseRes;
import edu.lanmerex.uniteapp.popup.CamerPopup;
import edu.lanmerex.uniteapp.protocol.Session;
import edu.lanmerex.uniteapp.service.UserService;
import edu.lanmerex.uniteapp.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, BizResponse {

    private LinearLayout layoutContent;
    private RoundedWebImageView userHeadImage;
    private CamerPopup camerPopup = null;
    /**
     * Receives the popup's choice; only messages whose what is 3, the code passed to CamerPopup,
     * are acted on.
     */
    private Handler msgHandler;
    private UserService userService;
    private boolean headImageChanged = false; //是否修改了头像

    private final static int request_code_camera = 501; //拍照上传请求值
    private final static int request_code_album = 502; //相册上传请求值
    private final static int request_code_cut = 503; //裁剪请求值
    /**
     * Request codes for the runtime permission prompts, matched in onRequestPermissionsResult to
     * resume opening the camera or the album.
     */
    private final static int request_code_permission_camera = 504;
    private final static int request_code_permission_album = 505;
    private Uri imageUri; //调用系统照相机后，头像临时存储的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initValues();
        findViews();
        loadData();
    }

    /**
     * Each element needs attrName and attrValue. The entry named with the head-image label is
     * skipped, since the image has its own view, and every other entry becomes an inflated
     * item_myinfo row appended to layoutContent in array order.
     */
    private void addInfoViews(JSONArray array) {
        int cnt = array.size();
        for (int i = 0; i < cnt; i++) {
            JSONObject obj = array.getJSONObject(i);
            if (!obj.getString("attrName").equals("头像")) {
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_myinfo, null);
                TextView tvName = (TextView) itemLayout.findViewById(R.id.tv_name);
                TextView tvValue = (TextView) itemLayout.findViewById(R.id.tv_value);
                tvName.setText(obj.getString("attrName"));
                tvValue.setText(obj.getString("attrValue"));
                layoutContent.addView(itemLayout);
            }
        }
    }

    private void loadData() {
        userService.getMyInfo(true);
    }

    /**
     * Only the profile reply is handled; its data must be a JSON array of attribute objects.
     */
    @Override
    public boolean OnMessageResponse(String url, BaseMessage msg,
                                     AjaxStatus ajaxStatus) {
        if (url.endsWith("/user/getuserinfo.jhtm")) {
            addInfoViews(msg.getDataAsJsonArray());
        }
        return false;
    }

    private void initValues() {
        //初始化头像的存储路径 如果不存在则创建
        File file = new File(AppConst.FILEPATH);
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
        File storagePath = getImageStoragePath(this);
        // imageUri stays null when external storage is not mounted; then a camera result is not
        // cropped and a crop result is ignored.
        imageUri = storagePath == null ? null : Uri.fromFile(storagePath);
        userService = new UserService(this);
        userService.addBizResponseListener(this);
    }

    private void findViews() {
        findViewById(R.id.nav_left).setOnClickListener(this);
        findViewById(R.id.layout_headimage).setOnClickListener(this);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        userHeadImage = (RoundedWebImageView) findViewById(R.id.image_head);
        String uid = Session.getInstance().getUid();
        String headImg = Session.getInstance().getHeadImage();
        // The cached head image loads only when both the session uid and the image URL are
        // non-empty.
        if (!TextUtils.isEmpty(headImg) && !TextUtils.isEmpty(uid)) {
            ImageUtils.delayLoadImage(this, headImg, userHeadImage);
        }
        msgHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    //判断是否是相机上传 还是相册中上传
                    String type = (String) msg.obj;
                    if ("camer".equals(type)) {
                        // From Android 6.0 the camera permission is checked at runtime; if it is
                        // missing, camera and storage are requested together and
                        // onRequestPermissionsResult opens the camera once the grant arrives.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (MyInfoActivity.this.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request_code_permission_camera);
                            } else {
                                openSysCamera();
                            }
                        } else {
                            openSysCamera();
                        }

                    } else if ("browser".equals(type)) {
                        // For the album the write-storage permission is the one checked, and its
                        // own request code routes a grant to openSysAlbum.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (MyInfoActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request_code_permission_album);
                            } else {
                                openSysAlbum();
                            }
                        } else {
                            openSysAlbum();
                        }
                    }
                    // The popup is dismissed whichever option was chosen, even while a permission
                    // prompt is still open.
                    camerPopup.dismiss();
                }
            }

            ;

        };
    }

    @Override
    public void onBackPressed() {
        // The flag travels back as an extra and is reset, so the result is set once per change;
        // without a change the default result is left in place.
        if (headImageChanged) {
            Intent intent = new Intent();
            intent.putExtra("headImageChanged", headImageChanged);
            headImageChanged = false;
            this.setResult(1, intent);
        }
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_headimage:
                if (camerPopup == null) {
                    camerPopup = new CamerPopup(this, msgHandler, 3);
                }
                camerPopup.showAsDropDown(userHeadImage);
                break;
            case R.id.nav_left:
                // The toolbar back button sets result code 1 without the extra that onBackPressed
                // adds.
                if (headImageChanged) {
                    headImageChanged = false;
                    this.setResult(1);
                }
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers an empty array when the prompt is interrupted, and that case is
        // ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == request_code_permission_camera) {
            // Only the first entry of grantResults is checked, and CAMERA comes first in both
            // requests.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSysCamera();
            }
        } else if (requestCode == request_code_permission_album) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSysAlbum();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result crops the file at imageUri, where openSysCamera told the camera to
        // write; an album result crops the Uri returned in data; a crop result reads back
        // small.jpg, which cutHeadImage named as the crop output.
        if (resultCode == RESULT_OK && requestCode == request_code_camera) {
            if (imageUri != null) {
                cutHeadImage(imageUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == request_code_album) {
            cutHeadImage(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == request_code_cut) {
            if (imageUri != null) {
                // The decoded bitmap is shown at once and sent to UserService with the current
                // session, and the flag makes leaving the screen return result code 1.
                Bitmap bitmap = decodeUriAsBitmap(Uri.parse("file:///"
                        + Environment.getExternalStorageDirectory().getPath()
                        + "/small.jpg"));
                userHeadImage.setImageBitmap(bitmap);
                headImageChanged = true;
                //上传头像至服务器
                userService.uploadHeaderIcon(bitmap, Session.getInstance());
            }
        }
    }

    private Uri getImgUriFromBitmap(Bitmap bitmap) {
        String filepath = AppConst.FILEPATH + "/" + Session.getInstance().getUid() + "-temp.jpg";
        Uri imgUri = null;
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fileStream.flush();
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT < 24) {
            imgUri = Uri.fromFile(new File(filepath));
        } else {
            imgUri = FileProvider.getUriForFile(this, this.getPackageName() + "fileprovider", new File(filepath));
        }
        return imgUri;
    }

    /**
     * Asks the system crop activity for a 1:1 region scaled to 150 by 150 pixels, written as JPEG
     * to small.jpg at the external storage root rather than returned in the Intent, so
     * onActivityResult has to read that file back.
     */
    private void cutHeadImage(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("output", Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg"));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // From API 24 the crop app is given read access to the input Uri through this Intent flag.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, request_code_cut);
    }

    //获取当前设备屏幕宽度
    public int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Opens the Uri through the ContentResolver and decodes it. A missing file returns null,
     * BitmapFactory also returns null for data it cannot decode, and the stream is closed whenever
     * it was opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    //暂时没有用到该方法
    private String getPath(Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            try {
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                int index = cursor.getColumnIndexOrThrow(proj[0]);
                if (cursor.moveToFirst()) {
                    return cursor.getString(index);
                }
            } catch (Exception e) {

            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns temp.jpg inside the app's external Pictures directory when external storage is
     * mounted, otherwise null, which turns off the camera and crop handling that depends on
     * imageUri.
     */
    private File getImageStoragePath(Context context) {
        // 首先判断是否有SD卡
        boolean hasSDcard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        //如果有sd卡，存储到sd卡中，否则返回null
        if (hasSDcard) {
            return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
        } else {
            return null;
        }
    }

    //打开系统照相机
    private void openSysCamera() {
        // The camera is told to write the full image to imageUri instead of returning it in the
        // result Intent.
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(it, request_code_camera);
    }

    //打开系统相册
    private void openSysAlbum() {
        try {
            Intent intent;
            // Before Android 4.4 a GET_CONTENT request filtered to images is used, and from 4.4 on
            // a PICK on the external image store; either way the chosen Uri comes back in data
            // under request_code_album.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                // 4.4Intent.ACTION_PICK
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            startActivityForResult(
                    Intent.createChooser(intent, "选择照片"), request_code_album);
        } catch (Exception e) {
            // If no app can handle the chooser, a toast asks the user to install a file manager
            // instead of the screen crashing.
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnFinalMessageResponse(String url, BaseMessage msg,
                                       AjaxStatus ajaxStatus, boolean modified) {

    }

    @Override
    public void onBaseRes(String url, BaseRes baseRes) {

    }

}
