// Stand-in for the iFlytek speech SDK (not served): the XML result handed to EvaluatorListener.
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String mResultString;

    public EvaluatorResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
