/*
 * Wraps Universal Image Loader display calls, using App.options as the default display options,
 * and adds image-file helpers. sacleRatioImageFile decodes a local file at a reduced sample size
 * through decodeSampledBitmapFromResource, whose two passes read the bounds first and then decode
 * with the factor from calculateInSampleSize, and saves the result as a JPEG at a new path.
 * delayLoadGifImage downloads GIF bytes over HTTP, sets them as an animated background on the view
 * and can resize the view's height to the GIF's aspect ratio.
 */
package edu.lanmerex.uniteapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import edu.lanmerex.bee.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

/**
 * UniversalImageLoader封装
 */
public class ImageUtils {

    /**
     * ImageLoader.getInstance returns the library's shared loader, which must be initialised with
     * a configuration elsewhere before displayImage is used.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /*--------------------------------ImageLoader-----------------------------------------*/

    public static void delayLoadImage(Context context, String uri, ImageView imageView) {
        // Loads and shows the image asynchronously with the application-wide App.options.
        imageLoader.displayImage(uri, imageView, App.options);
    }

    public static void delayLoadImage(Context context, String uri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(uri, imageView, App.options, imageLoadingListener);
    }

    public static void delayLoadImage(Context context, String uri, ImageView imageView, DisplayImageOptions displayImageOptions) {
        imageLoader.displayImage(uri, imageView, displayImageOptions);
    }

    public static void delayLoadImage(Context context, String uri, ImageView imageView,
                                      DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        imageLoader.displayImage(uri, imageView, displayImageOptions, imageLoadingListener);
    }

    /**
     * 通过传参 按照矩形得到二进制文件 另存为一份新文件 和源文件比为矩形压缩文件
     * @param url 源文件地址
     * @param width  参考矩形宽
     * @param height 参考矩形高
     * @param newPath 另存新文件的地址
     */
    public static void sacleRatioImageFile(String url,int width,int height,String newPath) {

        // null when the file is missing or can't be decoded, in which case nothing is written.
        Bitmap bmp = decodeSampledBitmapFromResource(url, width, height);
        if (bmp == null) {
            return;
        }

        File f = new File(newPath);

        // Missing parent directories are created before the output stream is opened.
        if(!f.getParentFile().exists()){//创建文件夹
            f.getParentFile().mkdirs();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(newPath);
            // Always writes JPEG at quality 100 whatever the source format, so any transparency is
            // dropped.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    // flush and close run in finally, whether or not compress succeeded.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 此方法优点在于会等比缩小  不用担心图片变形
     * @param url
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(String url, int reqWidth,
                                                         int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(url, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes at the chosen sample size and returns null if the file can't be
        // decoded.
        return BitmapFactory.decodeFile(url, options);
    }


    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // Compares the longer sides: if the source's longer side is already shorter than the
        // requested longer side, no downsampling is done.
        int slong = Math.max(width,height);
        int rlong = Math.max(reqHeight,reqWidth);

        if(slong < rlong){
            return inSampleSize;
        }

        // Sampling applies only when both sides exceed the request; 4000×3000 toward 800×600 gives
        // max(5, 5) = 5, while 4000×500 keeps 1. The decoder rounds the value down to a power of
        // two, so 5 acts as 4.
        if (width > reqWidth && height > reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    public static void delayLoadGifImage(Context context, String url, final ImageView imageView, final boolean adjViewBounds) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                GifDrawable gifFromBytes = null;
                try {
                    gifFromBytes = new GifDrawable(responseBody);
                    if(adjViewBounds){
                        // 按控件宽度等比计算高度
                        Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int widthDesc = imageView.getWidth();
                        // Integer scaling keeps the aspect ratio: a 720-pixel-wide view and a
                        // 400×300 GIF give 720 * 300 / 400 = 540; a view not yet laid out has
                        // width 0 and gets height 0.
                        int heightDesc = widthDesc * height / width;

                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = heightDesc;
                        imageView.setLayoutParams(layoutParams);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also runs after an IOException, in which case the background is set to null.
                imageView.setBackgroundDrawable(gifFromBytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /*--------------------------------ImageLoader-----------------------------------------*/
}
