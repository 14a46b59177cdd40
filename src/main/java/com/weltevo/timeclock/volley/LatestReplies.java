package com.weltevo.timeclock.volley;

import com.weltevo.timeclock.util.ResponseResult;

/**
 * Passes a screen only the reply to its latest request of one kind: a reply to a request sent
 * before a newer one is dropped, so it is not applied to the state reset for the newer one.
 */
public class LatestReplies {

    private int sent = 0;

    /**
     * The receiver to give replyTo for the request about to be sent. It passes the reply on to
     * the given receiver only if no later request was sent through this object meanwhile.
     */
    public ResponseResult forNext(final ResponseResult receiver) {
        final int request = ++sent;
        return new ResponseResult() {
            @Override
            public void responseResult(Object response) {
                if (request == sent) {
                    receiver.responseResult(response);
                }
            }
        };
    }
}
