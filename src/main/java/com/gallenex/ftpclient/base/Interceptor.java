/*
 * Routes each request and response to the interpretor for its command, which then informs the
 * listener. send calls start, which looks the command up in the map or makes a fresh interpretor
 * with no codes; receive uses that current interpretor, so a send must come before any receive.
 * The args set by setArgs are stamped onto every request and response until end clears them.
 */
package com.gallenex.ftpclient.base;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for interpreting commands sent and responses
 * received, and relaying this information and interpretation to a listener.
 *
 */
public class Interceptor {

    private Map<String, Interpretor> interpretors = new HashMap<String, Interpretor>();
    private Object[] args;
    protected Interpretor currentInterpretor;
    /**
     * The listener to whom the interpretations will be relayed.
     */
    private Listener listener;
    protected Map<Integer, String> replyData;

    public Interceptor() {
        this(new HashMap<String, Interpretor>(), new HashMap<Integer, String>());
    }

    public Interceptor(Map<String, Interpretor> interpretors, Map<Integer, String> replyData) {
        this.interpretors = interpretors;
        this.replyData = replyData;
    }

    public void send(Request req) {
        req.setArgs(args);
        start(req);
        currentInterpretor.onSending(req);
    }

    public void receive(Response rep) {
        receive(rep, null);
    }

    public void receive(Response rep, Exception ex) {
        rep.setArgs(args);
        if (ex != null) {
            currentInterpretor.onFailureWithException(rep, ex);
        }
        // interpret returns exactly one of the three constants, so exactly one of these branches
        // runs, after any exception report.
        if (currentInterpretor.interpret(rep.getCode()) == Interpretor.SUCCESS) {
            currentInterpretor.onSuccess(rep);
        }
        if (currentInterpretor.interpret(rep.getCode()) == Interpretor.FAILURE) {
            currentInterpretor.onFailure(rep);
        }
        if (currentInterpretor.interpret(rep.getCode()) == Interpretor.NA) {
            currentInterpretor.onUnrecognized(rep);
        }
    }

    public void start(Request req) {
        if (!interpretors.containsKey(req.getCommand())) {
            // With no success or failure codes, every reply to an unmapped command is reported as
            // unrecognized.
            currentInterpretor = new Interpretor(req.getCommand()) {
                @Override
                public void success(Response rep) {
                }
            };

        } else {
            currentInterpretor = interpretors.get(req.getCommand());
        }
        // The listener is reassigned at each start, so a shared interpretor from the map reports
        // to the listener set most recently.
        currentInterpretor.setListener(listener);

    }

    public void end() {
        setArgs(null);
    }

    public void addListener(Listener listener) {
        this.listener = listener;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    protected Listener getListener() {
        return listener;
    }
}
