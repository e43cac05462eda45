/*
 * Lazily created singleton for creating, editing, quoting, deleting and listing essays. Each
 * method gets the edit service from ApiServiceHolder, builds one Retrofit call from its arguments,
 * enqueues it at once with a CommonCallback for the response bean type, and returns the enqueued
 * call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistEditService;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanTextQuote;
import retrofit2.Call;

/**
 * 文章详情编辑相关接口类
 */
public final class EssayEditRequest extends ApiServiceHolder<DistEditService>{
    private static EssayEditRequest instance;

    /**
     * Synchronized lazy creation; the first call also builds the service from the current
     * Retrofit.
     */
    public synchronized static EssayEditRequest getInstance() {
        if(instance == null){
            instance = new EssayEditRequest();
        }
        return instance;
    }

    /**
     * 获取单个文章详情
     */
    public Call<DistBeanEssayDetail> getEssayDetail2(String eid) {
        Call<DistBeanEssayDetail> call = getService().getEssayDetail(eid);
        call.enqueue(new CommonCallback(DistBeanEssayDetail.class, false));
        return call;
    }

    /**
     * 发布文章
     */
    public Call<DistBeanAddEssay> releaseEssay2(String plist, String title, String titleImg, String content, String canQuote, String status) {
        // All six strings go to releaseEssay unchanged and in this order. canQuote and status are
        // strings rather than booleans or enums, so their values are not checked here.
        Call<DistBeanAddEssay> call = getService().releaseEssay(plist, title, titleImg, content,canQuote,status);
        call.enqueue(new CommonCallback(DistBeanAddEssay.class, false));
        return call;
    }

    /**
     * 修改文章
     */
    public Call<DistBeanAddEssay> alterEssay2(String eid,String plist, String title, String titleImg, String content, String canQuote, String status) {
        // Takes the same fields as releaseEssay2 with eid added first, and uses the same
        // DistBeanAddEssay response type, so one callback bean covers release, alter and quote.
        Call<DistBeanAddEssay> call = getService().alterEssay(eid,plist, title, titleImg, content,canQuote,status);
        call.enqueue(new CommonCallback(DistBeanAddEssay.class, false));
        return call;
    }

    /**
     * 引用文章
     */
    public Call<DistBeanAddEssay> quoteEssay2(String eid) {
        // quoteEssay shares the DistBeanAddEssay response type with release and alter, while
        // quoteText2 below uses DistBeanTextQuote.
        Call<DistBeanAddEssay> call = getService().quoteEssay(eid);
        call.enqueue(new CommonCallback(DistBeanAddEssay.class, false));
        return call;
    }

    /**
     * 删除文章
     */
    public Call<BeanDeleteEssay> deleteEssay2(String eid) {
        Call<BeanDeleteEssay> call = getService().deleteEssay(eid);
        call.enqueue(new CommonCallback(BeanDeleteEssay.class, false));
        return call;
    }

    /**
     * 获取用户文案列表
     */
    public Call<BeanDistFindText> getDistFindTextList2(int startNum, int pageSize) {
        // Paging values pass through to getDistFindTextList unchanged; the response bean is the
        // same BeanDistFindText used by the discovery list request.
        Call<BeanDistFindText> call = getService().getDistFindTextList(startNum, pageSize);
        call.enqueue(new CommonCallback(BeanDistFindText.class, false));
        return call;
    }

    /**
     * 引用文案
     */
    public Call<DistBeanTextQuote> quoteText2(String eid) {
        Call<DistBeanTextQuote> call = getService().quoteText(eid);
        call.enqueue(new CommonCallback(DistBeanTextQuote.class, false));
        return call;
    }
}
