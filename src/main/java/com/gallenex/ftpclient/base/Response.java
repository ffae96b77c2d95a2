package com.gallenex.ftpclient.base;

/**
 * A reply to a request: its code, the arguments of the request, the server's
 * reply text and its RFC859 explanation.
 */
public class Response {

    private int code;
    private Object[] args;
    private String ftpReply;
    private String rfc859Explanation;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public String getFtpReply() {
        return ftpReply;
    }

    public void setFtpReply(String ftpReply) {
        this.ftpReply = ftpReply;
    }

    public String getRfc859Explanation() {
        return rfc859Explanation;
    }

    public void setRfc859Explanation(String rfc859Explanation) {
        this.rfc859Explanation = rfc859Explanation;
    }
}
