/*
 * Coordinates a payment through one shared instance that holds the selected pay way, a result
 * callback and the latest context. payByWay sends the pay way to a PayChannelListener method,
 * which requests channel data from the server. While registered with EventBus, the reply bean
 * arrives at the matching onEvent overload. That overload checks the code and content, then hands
 * off to a channel manager or opens a web page. Failures, and results the channels report, go back
 * through notifySuccess and notifyFailure. The order of calls is register, setPayWay, setCallback,
 * payByWay, and unregister once a result arrives.
 */
package com.melmeto.android.wxapi.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.code.ErrorCodes;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.wxapi.WxPayHelper;
import com.melmeto.android.wxapi.channel.AliPayManager;
import com.melmeto.android.wxapi.channel.BestPayManager;
import com.melmeto.android.wxapi.channel.UnionPayManager;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanBestPay;
import com.melmeto.android.wxapi.bean.BeanHBPay;
import com.melmeto.android.wxapi.bean.BeanUnionPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import de.greenrobot.event.EventBus;

public class PayManager {
    private static PayManager instance;
    public static final String ACTION_ORDER = "ACTION_ORDER";
    public static final String ACTION_CART = "ACTION_CART";
    public static final String PLATFORM_ANDROID = "ANDROID";

    /**
     * payWay starts as this empty value, and PayLauncher rejects a payType equal to it.
     */
    public static String defaultPayWay = "";
    public static String WX_PAY = "WX";
    public static String ALIPAY_PAY = "ALIPAY";
    public static String ALI_GLOBAL_PAY = "TYPE_ALI_GLOBAL";
    public static String UNION_PAY = "UNION";
    public static String YIJI_PAY = "TYPE_YIJI";
    public static String SPECIAL_PAY = "TYPE_SPECIAL";
    public static String YZF_PAY = "YZF";
    public static String HB_PAY = "HBPAY";

    /**
     * Mode values for the UnionPay SDK. onEvent(BeanUnionPay) always picks MODE_TEST.
     */
    public static String MODE_PRODUCTION = "01";
    public static String MODE_TEST = "00";

    public static String PAY_RESULT_KEY = "pay_result";
    public static String RESULT_SUCCESS = "success";
    public static String RESULT_FAIL = "fail";
    public static String RESULT_CANCEL = "cancel";

    public static String PAY_CODE_ALT = "11";

    private String action = ACTION_CART;
    private String payWay = defaultPayWay;
    private boolean aliGlobal = false;//支付宝全球购

    /**
     * TYPE_* values are the first argument of onFailure. PayLauncher only treats TYPE_CANCEL
     * specially.
     */
    public static int TYPE_FAILURE = 1;//支付失败
    public static int TYPE_CANCEL = 2;//支付取消
    public static int TYPE_TIMEOUT = 3;

    public static int CODE_SUCCESS = 1000;
    public static int CODE_UNKNOWN = -1;
    /**
     * CODE_NONE is the failure code AliPayManager uses for any status other than 8000.
     */
    public static int CODE_NONE = 0;

    public static int FLAG_TRUE = 1;
    public static int FLAG_ZERO = 0;
    public static int FLAG_ONE = 1;

    private PayCallback callback;

    private static final int TIMEOUT_SECONDS = 5 * 60;

    private Context context;

    private PayManager() {
    }

    /**
     * Every call overwrites the context. The onEvent handlers pass it to the channel managers and
     * use it to start activities.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager();
        }
        instance.setContext(context);
        return instance;
    }

    /**
     * 注册事件总线
     */
    public void register() {
        // greenrobot EventBus throws on duplicate registration, so this check makes repeated
        // register calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解除事件注册
     */
    public void unregister() {
        // PayLauncher calls this from both callback branches, so reply beans that arrive later are
        // no longer delivered here.
        EventBus.getDefault().unregister(this);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setAliGlobal(boolean aliGlobal) {
        this.aliGlobal = aliGlobal;
    }

    /**
     * Each comparison trims payWay first, so " WX " matches WX_PAY. ALI_GLOBAL_PAY also routes to
     * onAliPay. YIJI_PAY, SPECIAL_PAY and unknown values call no listener method, and a null
     * listener returns early.
     */
    public void payByWay(String payNo, PayChannelListener linstener) {
        Logger.log("payNo:" + payNo);
        if (null == linstener) {
            return;
        }
        if (payWay.trim().equals(WX_PAY)) {
            linstener.onWxPay(payNo);
        } else if (payWay.trim().equals(ALIPAY_PAY)) {
            linstener.onAliPay(payNo);
        } else if (payWay.trim().equals(UNION_PAY)) {
            linstener.onUnionPay(payNo);
        } else if (payWay.trim().equals(YIJI_PAY)) {

        } else if (payWay.trim().equals(ALI_GLOBAL_PAY)) {
            linstener.onAliPay(payNo);
        } else if (payWay.trim().equals(SPECIAL_PAY)) {

        } else if (payWay.trim().equals(YZF_PAY)) {
            linstener.onYzfPay(payNo);
        } else if (payWay.trim().equals(HB_PAY)) {
            linstener.onHbPay(payNo);
        }
    }

    /**
     * Both notify methods do nothing when no callback is set. A callback stays in place until
     * setCallback replaces it.
     */
    public void notifySuccess() {
        if (null != callback) {
            callback.onSuccess();
        }
    }

    public void notifyFailure(int type, int code, String msg) {
        if (null != callback) {
            callback.onFailure(type, code, msg);
        }
    }

    /**
     * onFailure receives a TYPE_* value, the server's or SDK's code, and a message text.
     */
    public interface PayCallback {
        public void onSuccess();

        public void onFailure(int type, int code, String msg);
    }

    public void setCallback(PayCallback OnResponseCallback) {
        this.callback = OnResponseCallback;
    }

    /**
     * EventBus finds these onEvent methods by name and parameter type, and they run only between
     * register and unregister. A null bean is ignored. Code 1000 with content starts the SDK.
     * Any other code, or missing content, is reported as TYPE_FAILURE with the server's code and
     * desc.
     */
    public void onEvent(BeanWXPay bean) {
        Logger.log("MELMETO", "onEvent BeanWXPay");
        if (bean != null) {
            if (bean.code == ErrorCodes.CODE_SUCCESS) {
                if (bean.data.content != null) {
                    WxPayHelper.getInstance(context).setPayContent(bean.data.content);
                    WxPayHelper.getInstance(context).sendPayRequest();
                } else {
                    notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
                }
            } else {
                notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
            }
        }
    }

    /**
     * Same checks as the WX handler. setPayContent runs before pay() because pay() reads that
     * content.
     */
    public void onEvent(BeanAliPay bean) {
        Logger.log("MELMETO", "onEvent BeanAliPay");
        if (bean != null) {
            if (bean.code == ErrorCodes.CODE_SUCCESS) {
                if (bean.data.content != null) {
                    AliPayManager.getInstance(context).setPayContent(bean.data.content);
                    Logger.log("MELMETO", "##" + bean.data.content.sign);
                    AliPayManager.getInstance(context).pay();
                } else {
                    notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
                }
            } else {
                notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
            }
        }
    }

    /**
     * isSuccessCode() decides success here, and data is a string, so an empty string counts as
     * missing content.
     */
    public void onEvent(BeanBestPay bean) {
        Logger.log("MELMETO", "onEvent BeanBestPay");
        if (bean != null) {
            if (bean.isSuccessCode()) {
                if (!TextUtils.isEmpty(bean.data)) {
                    BestPayManager.getInstance(context).startPay(bean.data);
                } else {
                    notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
                }
            } else {
                notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
            }
        }
    }

    /**
     * Opens TWebActivity with the session appended. URL "p" and SESSIONID "s" give
     * "p?SESSIONID=s". An empty URL is reported as TYPE_FAILURE.
     */
    public void onEvent(BeanHBPay bean) {
        Logger.log("MELMETO", "onEvent BeanBestPay");
        if (bean != null) {
            if (bean.isSuccessCode()) {
                if (!TextUtils.isEmpty(bean.data.URL)) {
                    Intent intent = new Intent(context, TWebActivity.class);
                    intent.putExtra("url", bean.data.URL + "?SESSIONID=" + bean.data.SESSIONID);
                    context.startActivity(intent);
                } else {
                    notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
                }
            } else {
                notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
            }
        }
    }

    public void onEvent(BeanUnionPay bean) {
        if (bean != null) {
            // A null data object fails together with a bad code, so a success code with no data is
            // still reported as TYPE_FAILURE.
            if (bean.isSuccessCode() && bean.data != null) {
                Logger.d("----------------------->>>UnionPay");
                if (!TextUtils.isEmpty(bean.data.tn)) {
                    String mode = PayManager.MODE_TEST;
                    Logger.d("tn value：" + bean.data.tn);
                    // tn is trimmed before launch, so surrounding whitespace from the server is
                    // dropped.
                    UnionPayManager.getInstance(context).startUnionPay(bean.data.tn.trim(), mode);
                } else {
                    notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
                }
            } else {
                notifyFailure(TYPE_FAILURE, bean.code, bean.desc);
            }
        }
    }

    /**
     * Implemented by the caller to send one channel's server request. payByWay calls at most one
     * of these methods per call.
     */
    public interface PayChannelListener {
        public void onWxPay(String payNo);

        public void onAliPay(String payNo);

        public void onYzfPay(String payNo);

        public void onUnionPay(String payNo);

        public void onHbPay(String payNo);
    }
}
