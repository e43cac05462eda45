/*
 * Skins a four-tab bottom bar on the host activity, either with bundled icons and colors
 * (selectTab) or with theme images that are downloaded through Glide and cached as files in the
 * app storage directory. updateSkin stores the theme colors and starts download threads when the
 * theme version changed or cached files are missing. A loader thread then waits for those
 * downloads, decodes the cached files into new bitmap lists, swaps them in on the UI thread and
 * posts a BeanThemeBottonSkin event carrying the top-bar images. applyThemeIfReady later picks
 * themed or default rendering from what has been loaded and from the stored theme version.
 */
package com.melmeto.android.template.home.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.SkinHelper;
import com.dranerel.lib.autoupdate.StorageUtils;
import com.dranerel.lib.base.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanThemeBottonSkin;
import com.melmeto.android.template.bean.BeanThemeSkin;
import com.melmeto.android.template.bean.BeanThemeTopSkin;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Des:换肤皮肤控件
 * ClassName BottomTabSkin
 */
public class BottomTabSkin {
    /**
     * Cached names are prefix + version + role + index, for example version 3, top icon 0 gives
     * "bdego__top_3_btn_img_0.jpg". countCachedFiles counts files matching prefix + version.
     */
    private static final String TOP_FILE_PREFIX = "bdego__top_";
    private static final String BOT_FILE_PREFIX = "bdego__bot_";
    private SkinHelper skinHelper;
    private LinearLayout tabBarView;
    private Activity activity;
    /**选中的tab***/
    private int selectedIndex;
    /**
     * All four id arrays are indexed by tab position 0..3 in the same order, so index i names the
     * same tab in each array.
     */
    private int[] defaultIconResIds = {
            R.mipmap.bt_com_menu_home_default,
            R.mipmap.bt_com_menu_category_default,
            R.mipmap.bt_com_menu_cart_default,
            R.mipmap.bt_com_menu_user_default
    };
    /**选中图片的****/
    private int[] activeIconResIds = {
            R.mipmap.bt_com_menu_home_active,
            R.mipmap.bt_com_menu_category_active,
            R.mipmap.bt_com_menu_cart_active,
            R.mipmap.bt_com_menu_user_active
    };
    private int[] iconViewIds = {R.id.homeIV, R.id.exemptionIV, R.id.cartIV, R.id.myIV};
    private int[] labelViewIds = {R.id.homeTV, R.id.exemptionTV, R.id.cartTV, R.id.myTV};

    /**
     * Replaced only by updateSkin's UI-thread swap; applyThemeTabs reads indices 0..3 of the
     * checked and unchecked lists, so each needs at least four entries.
     */
    private List<Bitmap> checkedBitmaps;
    private List<Bitmap> uncheckedBitmaps;
    private List<Bitmap> topBitmaps;
    /**
     * Hex digits without '#'; applyThemeTabs prepends it, so "FF0000" is parsed as "#FF0000". A
     * malformed value makes Color.parseColor throw.
     */
    private String barBackgroundColor;
    private String selectedTextColor;//选中的字体颜色


    /**
     * The activity's layout must already contain the tab bar, because initViews looks up the bar
     * view here, once.
     */
    public BottomTabSkin(Activity context) {
        this.activity = context;
        initViews();
    }

    /**
     * Only stores the index; it takes effect on the next applyThemeIfReady call.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private void initViews() {
        checkedBitmaps = new ArrayList<>();//里面有四个图片
        uncheckedBitmaps = new ArrayList<>();//同选中的一样
        topBitmaps = new ArrayList<>();// content里面里面的bean topBitMaps
        skinHelper = new SkinHelper(activity);
        tabBarView = (LinearLayout) activity.findViewById(R.id.tabTabView);
    }

    /**
     * 使用默认图标,高亮选中的tab
     */
    public void selectTab(int index) {
        // Exactly one tab gets the active icon and BC1 text color; every other tab is reset to the
        // default icon and BC5.
        for (int i = 0; i < labelViewIds.length; i++) {
            if (index == i) {
                setIconResource(iconViewIds[i], activeIconResIds[i]);
                ((TextView) activity.findViewById(labelViewIds[i]))
                        .setTextColor(activity.getResources().getColor(R.color.base_color_BC1));
            } else {
                setIconResource(iconViewIds[i], defaultIconResIds[i]);
                ((TextView) activity.findViewById(labelViewIds[i]))
                        .setTextColor(activity.getResources().getColor(R.color.base_color_BC5));
            }
        }
    }

    /**
     * Callers must make sure both bitmap lists hold four entries. applyThemeIfReady checks this; a
     * direct call with shorter lists throws IndexOutOfBoundsException.
     */
    public void applyThemeTabs(int index) {
        if (!TextUtils.isEmpty(barBackgroundColor)) {
            tabBarView.setBackgroundColor(Color.parseColor("#" + barBackgroundColor));
        } else {
            tabBarView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }
        Logger.d("数组大小----"+checkedBitmaps.size());
        for (int i = 0; i < 4; i++) {
            Logger.d("新主题切换-----"+i);
            if (index == i) {
                //选中的那个
                setIconBitmap(iconViewIds[i], checkedBitmaps.get(i));
                // When the theme gives no selected-text color, the selected label falls back to
                // the same BC1 color that selectTab uses.
                if (!TextUtils.isEmpty(selectedTextColor)) {
                    ((TextView) activity.findViewById(labelViewIds[i])).setTextColor(Color.parseColor("#" + selectedTextColor));
                } else {
                    ((TextView) activity.findViewById(labelViewIds[i])).setTextColor(activity.getResources().getColor(R.color.base_color_BC1));
                }

            } else {
                //没选中的那个
                setIconBitmap(iconViewIds[i], uncheckedBitmaps.get(i));
                ((TextView) activity.findViewById(labelViewIds[i])).setTextColor(activity.getResources().getColor(R.color.base_color_BC5));
            }
        }

    }

    private void setIconResource(int viewId, int resId) {
        ImageView imageView = (ImageView) activity.findViewById(viewId);
        imageView.setImageResource(resId);
    }

    private void setIconBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = (ImageView) activity.findViewById(viewId);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns true after drawing the theme. It falls back to default icons when fewer than four
     * checked or unchecked bitmaps are loaded, or when the stored version is 0.
     */
    public boolean applyThemeIfReady() {
        int version = AppPrefs.getThemeVersion();
        if (checkedBitmaps != null && checkedBitmaps.size() >= 4
                && uncheckedBitmaps != null && uncheckedBitmaps.size() >= 4
                && version != 0) {
            applyThemeTabs(selectedIndex);
            return true;
        } else {
            Logger.d("----没有新主题包可用");
            selectTab(selectedIndex);
            return false;
        }
    }

    /**
     * 换肤功能--更新---更新的时候就会重新赋值版本号---必须先判断有图片没有在说
     */
    public void updateSkin(final BeanThemeSkin bean) {

        // Version 0 means no theme: the stored version is reset, nothing is downloaded and the
        // loaded bitmaps are kept, but applyThemeIfReady will now fall back to defaults.
        if (bean.data.version == 0) {
            AppPrefs.setThemeVersion(0);
        } else {
            //这里需要判断version 是否改变 ---如果改变就不应该判断还有没有4个图片----所有的图片下载一遍
            int themeVersion = AppPrefs.getThemeVersion();
            // Collects every download thread started below, so the loader thread can join them
            // before reading the cache.
            final List<Thread> downloadThreads = new ArrayList<>();

            /**这里设置文字的颜色---后面直接加载选中的文字的颜色即可**/
            selectedTextColor = bean.data.content.selectWordColor;
            barBackgroundColor = bean.data.content.botBackGround;

            // The new version is saved before its downloads finish. If they fail, a later call
            // with the same version takes the else branch and downloads again whichever group
            // lacks files.
            if (bean.data.version != themeVersion) {
                //两个图片上下全部都下载以下
                AppPrefs.setThemeVersion(bean.data.version);
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadTopIcons(bean);
                        downloadBottomIcons(bean);
                    }
                });
                downloadThreads.add(downloadThread);
                downloadThread.start();

            } else {
                //版本没改变---判断本地图片有没有
                if (countCachedFiles(BOT_FILE_PREFIX + bean.data.version) != 8) {
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadBottomIcons(bean);
                        }
                    });
                    downloadThreads.add(downloadThread);
                    downloadThread.start();
                }
                if (countCachedFiles(TOP_FILE_PREFIX + bean.data.version) != 6) {
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadTopIcons(bean);
                        }
                    });
                    downloadThreads.add(downloadThread);
                    downloadThread.start();
                }
            }
            /*** 从本地缓存加载图片并通知顶部换肤**/
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Thread downloadThread : downloadThreads) {
                        try {
                            downloadThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    final List<Bitmap> newChecked = new ArrayList<>();
                    final List<Bitmap> newUnchecked = new ArrayList<>();
                    final List<Bitmap> newTop = new ArrayList<>();
                    // Bitmaps go into fresh lists that replace the previous ones on the main thread.
                    for (int i = 0; i < bean.data.content.botIcons.unchecked.size(); i++) {
                        Bitmap checkBitmap = loadCachedBitmap(BOT_FILE_PREFIX + bean.data.version + "_check_img_" + i + ".jpg");
                        if (checkBitmap != null) {
                            newChecked.add(checkBitmap);
                            Logger.d("加载checkedIcons----" + i);
                        }

                        Bitmap unCheckBitmap = loadCachedBitmap(BOT_FILE_PREFIX + bean.data.version + "_uncheck_img_" + i + ".jpg");
                        if (unCheckBitmap != null) {
                            newUnchecked.add(unCheckBitmap);
                            Logger.d("unCheckedIcons----" + i);
                        }
                    }
                    //把TopBitMap加载一下
                    for (int i = 0; i < bean.data.content.topIcons.size(); i++) {
                        Bitmap bitmap = loadCachedBitmap(TOP_FILE_PREFIX + bean.data.version + "_btn_img_" + i + ".jpg");
                        if (bitmap != null) {
                            newTop.add(bitmap);
                        }
                    }
                    //每一条顶部的的数据---里面保存上加载的图片bitMap
                    final BeanThemeTopSkin topSkin = new BeanThemeTopSkin();
                    topSkin.topBackGround = bean.data.content.topBackGround;
                    topSkin.botBackGround = bean.data.content.botBackGround;
                    topSkin.selectWordColor = bean.data.content.selectWordColor;
                    topSkin.bitmapList = newTop;
                    // Posted on the main thread after the swap, so the event is handled with the
                    // new lists even when the bus is already delivering other main-thread events.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkedBitmaps = newChecked;
                            uncheckedBitmaps = newUnchecked;
                            topBitmaps = newTop;
                            EventBus.getDefault().post(new BeanThemeBottonSkin(topSkin));
                        }
                    });
                }
            }).start();

        }


    }

    /**
     * Loops over the unchecked list's size and reads checked at the same index. Each index has its
     * own try, so a failure at one index, such as a shorter checked list, does not stop the
     * others.
     */
    private void downloadBottomIcons(BeanThemeSkin bean) {
        for (int i = 0; i < bean.data.content.botIcons.unchecked.size(); i++) {
            try {
                downloadImage(bean.data.content.botIcons.checked.get(i).icon, BOT_FILE_PREFIX + bean.data.version + "_check_img_" + i + ".jpg");
                downloadImage(bean.data.content.botIcons.unchecked.get(i).icon, BOT_FILE_PREFIX + bean.data.version + "_uncheck_img_" + i + ".jpg");
                Logger.d("download bot image ok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves one file per top icon, indexed in list order; the loader later reads them back by the
     * same indices.
     */
    private void downloadTopIcons(BeanThemeSkin bean) {
        for (int i = 0; i < bean.data.content.topIcons.size(); i++) {
            try {
                downloadImage(bean.data.content.topIcons.get(i).icon, TOP_FILE_PREFIX + bean.data.version + "_btn_img_" + i + ".jpg");
                Logger.d("download top image ok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks until Glide has fetched and decoded the image, so it must run off the UI thread. Any
     * failure is logged and no file is written.
     */
    private void downloadImage(String url, String fileName) {
        try {
            Bitmap bitmap = Glide.with(activity).load(url).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).
                    get();
            saveBitmap(bitmap, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 从本地缓存目录加载图片
     */
    private Bitmap loadCachedBitmap(String fileName) {
        // Loads through Glide from the storage-directory path. On interrupt or execution failure
        // it returns null, which the loader skips.
        Bitmap bitmap = null;
        File folder = StorageUtils.getStorageDir(activity);
        try {
            bitmap = Glide.with(activity).load(folder + "/" + fileName).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).
                    get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取相应前缀开头的文件 个数
     */
    private int countCachedFiles(final String prefix) {
        File folder = StorageUtils.getStorageDir(activity);
        int fileCount = 0;
        if (folder != null && folder.exists() && folder.isDirectory()) {
            String[] list = folder.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(prefix);
                }
            });
            if (list != null) {
                fileCount = list.length;
            }
        }
        return fileCount;
    }

    /**
     * The old file is deleted first, so a null or recycled bitmap leaves no file behind; the lower
     * file count then triggers a new download next time. It is written as PNG, whose quality
     * argument is ignored, and the stream is closed in finally even if compress or flush throws.
     */
    private void saveBitmap(Bitmap bm, String fileName) {
        File folder = StorageUtils.getStorageDir(activity);
        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (bm != null && !bm.isRecycled()) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                Logger.d(fileName+"----保存成功");
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.d("保存失败----"+e.toString());
        }

    }
}
