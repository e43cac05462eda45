package com.melmeto.android.wxapi.channel;

/**
 * The answer of PayTask.pay, in the form resultStatus={9000};memo={...};result={...}.
 */
public class AliPayResult {
    private static final String KEY_STATUS = "resultStatus={";
    private final String rawResult;
    private String resultStatus;

    public AliPayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Reads the status between "resultStatus={" and its "}"; without one it stays null.
     */
    public void parseResult() {
        int start = rawResult.indexOf(KEY_STATUS);
        if (start < 0) {
            return;
        }
        start += KEY_STATUS.length();
        int end = rawResult.indexOf('}', start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
