/*
 * Base class for request beans that turns the concrete bean's own non-null fields into a
 * name-to-string map, or into fastjson JSON with itself as the PropertyFilter so that null values
 * are dropped.
 */
package com.dranerel.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.dranerel.lib.base.util.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * @说明: 基础请求Bean 该类通过实现 PropertyFilter 接口来实现序列化时自动过滤为NULL的属性。
 */
public class BaseRequest implements PropertyFilter {

    public HashMap<String, String> toFieldMap() throws IllegalAccessException {
        HashMap<String, String> map = new HashMap<String, String>();

        // Only fields declared on the runtime class are read, so inherited fields are skipped, and
        // static fields are included. A field this code cannot access makes get throw
        // IllegalAccessException, which propagates to the caller.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            Object obj = field.get(this);
            if (obj != null) {
                // Values are stringified with String.valueOf; for example, an Integer 5 becomes
                // "5".
                map.put(field.getName(), String.valueOf(obj));
            }
        }
        Logger.d("------------------>>>" + map.toString());

        return map;
    }

    public String toJson() {
        return JSON.toJSONString(this, this);
    }

    @Override
    public boolean apply(Object object, String name, Object value) {
        return value != null;    //null属性过滤
    }

}
