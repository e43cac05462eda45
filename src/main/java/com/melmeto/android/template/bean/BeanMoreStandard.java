package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Specs of a product: each attribute value id maps to a prime in primeMap, and each buyable
 * combination carries the product of its values' primes as primeSum.
 */
public class BeanMoreStandard extends BaseResponse {
    public Map<Integer, Integer> primeMap;
    public Data data;

    public static class Data {
        public List<Catena> catena;
        public List<Value> values;
    }

    public static class Catena {
        public String proAttr;
        public int proAttrId;
        public List<ArrValueList> arrValueList;
    }

    public static class ArrValueList {
        public String proAttrValue;
        public int proAttrValueId;
        public int proAttrId;
    }

    public static class Value {
        public int primeSum;
        public String itemCode;
    }
}
