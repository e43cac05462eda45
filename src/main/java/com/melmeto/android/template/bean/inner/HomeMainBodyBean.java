package com.melmeto.android.template.bean.inner;

import com.melmeto.android.template.bean.BeanHomeSeckillActivity;

import java.util.List;

/**
 * One floor of the home page; pageStyleId picks the holder that draws it.
 */
public class HomeMainBodyBean {
    public int pageStyleId;
    /**
     * Adapter position, set on bind and used as the tag of the floor's requests.
     */
    public int positon;
    /**
     * Bottom margin in pixels, as an integer string.
     */
    public String margin;
    public String title;
    public String link;
    public String pprd;
    public List<HomeMainBodyInfoBean> list;
    public BeanHomeSeckillActivity seckillProduct;
    public List<ProductItem> productList;
}
