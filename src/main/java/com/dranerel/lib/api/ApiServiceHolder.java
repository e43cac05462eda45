/*
 * Builds a Retrofit implementation of the interface named by a subclass's type argument, and
 * rebuilds it when the Retrofit hash changes.
 */
package com.dranerel.lib.api;

import com.dranerel.lib.net.RetrofitManager;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口服务类持有者
 */
public class ApiServiceHolder<T> {
    private int version;
    private T service;

    public ApiServiceHolder(){
        loadService();
    }

    // 记录当前 Retrofit 版本并创建服务实例
    private void loadService(){
        version = RetrofitManager.getInstance().getRetrofitHash();
        service = (T) RetrofitManager.getInstance().getRetrofit().create(resolveServiceClass());
    }
    
    // 取子类声明的泛型参数作为服务接口类型
    @SuppressWarnings("unchecked")
	private Class resolveServiceClass() {
        // This only works when the runtime class directly extends ApiServiceHolder with a concrete
        // type argument. Otherwise the superclass is not a ParameterizedType and the cast throws
        // ClassCastException.
        Type genType = ApiServiceHolder.this.getClass().getGenericSuperclass();
        return (Class) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }
    
    public T getService(){
        // Retrofit 实例变化后重新创建服务
        if(version != RetrofitManager.getInstance().getRetrofitHash()){
            refresh();
        }
        return service;
    }

    public void refresh(){
        loadService();
    }
}
