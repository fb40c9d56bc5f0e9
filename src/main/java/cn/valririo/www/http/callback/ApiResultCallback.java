package cn.valririo.www.http.callback;

import cn.valririo.www.http.vo.ApiRespondData;

/** Hears the answer to one API request. */
public interface ApiResultCallback {
    void success(ApiRespondData<?> response);

    void error(ApiRespondData<?> response);
}
