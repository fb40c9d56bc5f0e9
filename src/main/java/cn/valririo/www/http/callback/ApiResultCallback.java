package cn.valririo.www.http.callback;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Told the answer of a back-end call: success for any answer the server gave, error when none came.
 */
public interface ApiResultCallback {
    void success(ApiRespondData<?> response);

    void error(ApiRespondData<?> response);
}
