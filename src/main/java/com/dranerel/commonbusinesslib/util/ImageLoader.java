/*
 * Loads images into Fresco SimpleDraweeView instances. Each load method builds an ImageRequest
 * from a Uri and wraps it in a controller that reuses the view's current one. When the final image
 * arrives, the controller sets the view's aspect ratio to the image's width over its height. The
 * Url variants parse the string and delegate to their Uri counterpart. The watermark variants
 * attach a postprocessor that decodes a drawable resource and paints it over the decoded bitmap
 * through drawWatermark. The remaining helpers set an image directly, install a random-colour
 * placeholder, or clear Fresco's caches.
 */
package com.dranerel.commonbusinesslib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.util.Random;

/**
 * 图片加载类, 基于Fresco
 */
public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * A private constructor, because every member is static and the class is only used through the
     * class name.
     */
    private ImageLoader() {
    }

    /**
     * 加载网络图片
     *
     * @param imageView ImageView
     * @param url       图片地址
     */
    public static void loadUrl(SimpleDraweeView imageView, String url) {
        // An empty or null url, or a null view, makes the call a no-op, so the view keeps whatever
        // it already shows.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            loadUri(imageView, Uri.parse(url));
        }
    }

    /**
     * 加载网络图片
     *
     * @param simpleDraweeView ImageView
     * @param uri              图片地址
     */
    public static void loadUri(final SimpleDraweeView simpleDraweeView, Uri uri) {
        // Only a non-null uri and a non-null view start a load; otherwise the view's controller is
        // left unchanged.
        if (uri != null && simpleDraweeView != null) {
            Postprocessor mPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {//对Bitmap的图片像素进行操作，例如模糊化。
                    super.process(bitmap);
                }
            };
            // The request carries only the source, with no resizing or postprocessor, so the image
            // is decoded at its full size.
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {//图片加载数据
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // The listener fires once the final image is set; imageInfo may be null, and
                    // then the view keeps its current ratio.
                    if (imageInfo != null) {
                        // Both sides are cast to float first so integer division does not
                        // truncate: 600 and 400 give 1.5, not 1. Because the division is in float,
                        // a zero getHeight() yields Infinity or NaN instead of throwing.
                        float radio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        // setAspectRatio takes width over height, so a 600 by 400 image makes the
                        // view's height two thirds of its width.
                        simpleDraweeView.setAspectRatio(radio);
                    }
                }
            };
            // Passing the view's current controller lets Fresco reuse it instead of allocating a
            // new one for each load.
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mControllerListener)
                    .setImageRequest(mImageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
            // Setting the controller replaces the previous request on this view; loading proceeds
            // through Fresco's pipeline.
            simpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 加载网络图片 缩放图片
     *
     * @param simpleDraweeView ImageView
     * @param uri              图片地址
     */
    public static void loadUriResized(final SimpleDraweeView simpleDraweeView, Uri uri) {
        if (uri != null && simpleDraweeView != null) {
            Postprocessor mPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {//对Bitmap的图片像素进行操作，例如模糊化。
                    super.process(bitmap);
                }
            };
            // ResizeOptions asks the decoder to downsample toward 100 by 100 pixels, which lowers
            // memory for large sources; the listener then reads the ratio from the image info it
            // receives.
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(100, 100))
                    .build();
            ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {//图片加载数据
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        // The ratio is computed from the reported width and height, so it follows
                        // the decoded image rather than the 100 by 100 hint.
                        float radio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        simpleDraweeView.setAspectRatio(radio);
                    }
                }
            };
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mControllerListener)
                    .setImageRequest(mImageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
            simpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 加载gif图片 自动播放
     *
     * @param simpleDraweeView ImageView
     * @param uri              图片地址
     */
    public static void loadUriAutoPlay(final SimpleDraweeView simpleDraweeView, Uri uri) {
        if (uri != null && simpleDraweeView != null) {
            Postprocessor mPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {//对Bitmap的图片像素进行操作，例如模糊化。
                    super.process(bitmap);
                }
            };
            // The request is the same plain request as in loadUri; animation playback is
            // controlled on the controller builder below.
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {//图片加载数据
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        float radio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        simpleDraweeView.setAspectRatio(radio);
                    }
                }
            };
            // This is the same as loadUri except for the setAutoPlayAnimations(true) call on the builder.
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mControllerListener)
                    .setImageRequest(mImageRequest)
                    .setAutoPlayAnimations(true)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
            simpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 加载网络图片,带水印.
     *
     * @param imageView ImageView
     * @param url       图片地址
     */
    public static void loadUrlWithWatermark(SimpleDraweeView imageView, String url, int watermark) {
        // The watermark argument is a drawable resource id and is passed through unchanged to
        // loadUriWithWatermark.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            loadUriWithWatermark(imageView, Uri.parse(url), watermark);
        }
    }

    /**
     * This is the same as loadUrlWithWatermark, except the mark is always
     * R.drawable.logo_watermark.
     */
    public static void loadUrlWithLogo(SimpleDraweeView imageView, String url) {
        // The same empty-url and null-view guard as loadUrl applies before delegating.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            loadUriWithLogo(imageView, Uri.parse(url));
        }
    }

    /**
     * 加载网络图片,带水印.
     *
     * @param uri       图片地址
     * @param simpleDraweeView
     */
    public static void loadUriWithLogo(final SimpleDraweeView simpleDraweeView, Uri uri) {
        if (uri != null && simpleDraweeView != null) {
            Postprocessor mPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {//对Bitmap的图片像素进行操作，例如模糊化。
                    // The logo resource is decoded again on every process call, so each image
                    // processed pays for a fresh decode of the mark.
                    Bitmap iconBit = BitmapFactory.decodeResource(simpleDraweeView.getResources(), R.drawable.logo_watermark);
                    // drawWatermark returns either the same bitmap or a mutable copy of it, and
                    // that result is what gets handed on to the superclass.
                    Bitmap mBitmap = drawWatermark(bitmap, iconBit, 60, 60);
                    super.process(mBitmap);
                }
            };
            // Only the two watermark variants attach a postprocessor. This makes the pipeline run
            // process on the decoded bitmap before Fresco shows it.
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(mPostProcessor)
                    .build();
            ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {//图片加载数据
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        float radio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        simpleDraweeView.setAspectRatio(radio);
                    }
                }
            };
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mControllerListener)
                    .setImageRequest(mImageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
            simpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 加载网络图片,带水印.
     *
     * @param uri       图片地址
     * @param simpleDraweeView
     * @param id        水印图片资源id
     */
    public static void loadUriWithWatermark(final SimpleDraweeView simpleDraweeView, Uri uri, final int id) {
        if (uri != null && simpleDraweeView != null) {
            Postprocessor mPostProcessor = new BasePostprocessor() {
                @Override
                public String getName() {
                    return super.getName();
                }

                @Override
                public void process(Bitmap bitmap) {//对Bitmap的图片像素进行操作，例如模糊化。
                    // The id captured here is the method parameter; the listener's own id
                    // parameter below is the controller id and a different value.
                    Bitmap iconBit = BitmapFactory.decodeResource(simpleDraweeView.getResources(), id);
                    Bitmap mBitmap = drawWatermark(bitmap, iconBit, 10, 10);
                    super.process(mBitmap);
                }
            };
            // With a postprocessor set, Fresco treats the processed result as a distinct image,
            // separate from a plain load of the same uri.
            ImageRequest mImageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(mPostProcessor)
                    .build();
            ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {//图片加载数据
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        float radio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                        simpleDraweeView.setAspectRatio(radio);
                    }
                }
            };
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mControllerListener)
                    .setImageRequest(mImageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources());
            simpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 在图片上绘制水印, 水印绘制在固定区域.
     *
     * @param imageMap 原始图片
     * @param markImg  水印的图片
     * @param x        水印x坐标(未使用)
     * @param y        水印y坐标(未使用)
     */
    private static Bitmap drawWatermark(Bitmap imageMap, Bitmap markImg, int x, int y) {
        Paint paint = new Paint();
        // Canvas needs a mutable bitmap, so an immutable one is copied as RGB_565. That format has
        // no alpha channel and 16 bits per pixel, so transparency in the source is lost.
        if (!imageMap.isMutable()) {
            imageMap = imageMap.copy(Bitmap.Config.RGB_565, true);
        }
        int imageMapHeight = imageMap.getHeight();
        int imageMapWidth = imageMap.getWidth();
        int markImgHeight = markImg.getHeight();
        int markImgWidth = markImg.getWidth();
        int centerX = (imageMapWidth - markImgWidth) / 2;
        int centerY = (imageMapHeight - markImgHeight) / 2;
        Canvas canvas = new Canvas(imageMap);
        // The mark is scaled into the fixed rectangle from (50,60) to (100,120), that is 50 by 60
        // pixels, whatever the sizes of the mark or the image. On an image smaller than 100 by 120
        // it is clipped.
        canvas.drawBitmap(markImg, null, new RectF(50, 60, 100, 120), paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The returned bitmap is the one drawn on, either the caller's mutable bitmap or the new
        // copy.
        return imageMap;
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param uri
     */
    public static void showUri(SimpleDraweeView imageView, Uri uri) {
        if (uri != null && imageView != null) {
            // setImageURI installs its own controller, so this path has no aspect-ratio listener
            // and no postprocessing.
            imageView.setImageURI(uri);
        }
    }

    /**
     * 显示图片
     *
     * @param imageView
     * @param uri
     */
    public static void showUrl(SimpleDraweeView imageView, String uri) {
        if (uri != null && imageView != null) {
            // Only null is rejected here, unlike showUri's caller-side counterpart loadUrl, which
            // also rejects an empty string before parsing.
            imageView.setImageURI(Uri.parse(uri));
        }
    }

    /**
     * 设置随机颜色为占位图片
     *
     * @param simpleDraweeView
     */
    public static void setRandomColorPlaceholder(SimpleDraweeView simpleDraweeView) {
        // R.array.replace_color must hold at least one colour, because nextInt throws
        // IllegalArgumentException when its bound is zero.
        int[] colors = simpleDraweeView.getResources().getIntArray(R.array.replace_color);
        // Each call draws a new index, so the same view can get a different colour on every call.
        int rand = new Random().nextInt(colors.length);
        Drawable mColorDrawable = new ColorDrawable(colors[rand]);
        Drawable mLayers[] = new Drawable[1];
        mLayers[0] = mColorDrawable;
        LayerDrawable mPlaceholderImage = new LayerDrawable(mLayers);
        int cornerImageWidth = simpleDraweeView.getWidth();
        int cornerImageHeight = simpleDraweeView.getHeight();
        int placeX = simpleDraweeView.getLeft();
        int placeY = simpleDraweeView.getTop();
        int right = simpleDraweeView.getRight();
        int bottom = simpleDraweeView.getBottom();
        // Zero insets on all four sides make the single colour layer fill the placeholder's whole
        // bounds.
        mPlaceholderImage.setLayerInset(0, 0, 0, 0, 0);
        // The hierarchy shows this placeholder until an image is set, so call it before starting a
        // load for the colour to be seen.
        simpleDraweeView.getHierarchy().setPlaceholderImage(mPlaceholderImage);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCache() {
        // Clears only the in-memory caches; a later load of the same uri can still be served from
        // disk.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache() {
        // Clears only the disk caches, so images still held in memory stay displayable.
        Fresco.getImagePipeline().clearDiskCaches();
    }

}
