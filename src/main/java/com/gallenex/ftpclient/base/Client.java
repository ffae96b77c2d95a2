/*
 * Gives subclasses helpers that push made-up requests and responses through an Interceptor so its
 * listener hears about each operation. send must come first, since it makes the Interceptor pick
 * the command's interpretor; pass or fail then deliver a response whose code is the SUCCESS or
 * FAILURE constant, classed by that interpretor's own code sets.
 */
package com.gallenex.ftpclient.base;

import com.gallenex.ftpclient.ftp.FtpException;

public class Client {
    /**
     * Performs various interpretations on commands and their response codes
     * etc.
     */
    private Interceptor interceptor;

    public Client() {
        // With empty maps, every command falls back to the Interceptor's default interpretor.
        this(new Interceptor());
    }

    public Client(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Sends an EXCH command with the given arguments, answered first with a
     * success code and then with a failure code.
     */
    protected void exchange(Object arg, Object arg2) {
        interceptor.setArgs(new Object[]{arg, arg2});
        Request exchangeReq = new Request();
        exchangeReq.setCommand("EXCH");
        Response exchangeRep = new Response();
        exchangeRep.setCode(Interpretor.SUCCESS);
        interceptor.setArgs(new Object[]{arg, arg2});
        interceptor.send(exchangeReq);
        interceptor.receive(exchangeRep);

        //Same with code = 2
        exchangeRep = new Response();
        exchangeRep.setCode(Interpretor.FAILURE);
        interceptor.setArgs(new Object[]{arg, arg2});
        interceptor.send(exchangeReq);
        interceptor.receive(exchangeRep);
    }

    public void addListener(Listener listener) {
        interceptor.addListener(listener);
    }

    protected Interceptor getInterceptor() {
        return interceptor;
    }

    protected void send(String command) {
        Request req = new Request();
        req.setCommand(command);
        getInterceptor().send(req);
    }

    /**
     * Returns true so callers can end with return pass().
     */
    protected boolean pass() {
        Response rep = new Response();
        rep.setCode(Interpretor.SUCCESS);
        getInterceptor().receive(rep);
        return true;
    }

    protected boolean fail() {
        Response rep = new Response();
        rep.setCode(Interpretor.FAILURE);
        getInterceptor().receive(rep);
        return false;
    }

    /**
     * Code 0 goes out with the exception, so the listener gets failure(rep, ex) and, unless the
     * interpretor lists 0, also unrecognized; the returned exception is for the caller to throw.
     */
    protected FtpException fail(Exception ex) {
        Response rep = new Response();
        rep.setCode(0);
        getInterceptor().receive(rep, ex);
        return new FtpException(ex);
    }
}
