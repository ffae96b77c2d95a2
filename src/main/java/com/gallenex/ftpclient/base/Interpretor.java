package com.gallenex.ftpclient.base;

import com.gallenex.ftpclient.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Interpretor for a specific command. These objects have a reference to listeners
 * so that they can inform them of their interpretations as and when they occur.
 *
 */
public abstract class Interpretor {

    private String command;
    private Set<Integer> successCodes;
    private Set<Integer> failureCodes;
    private String description;
    private Listener listener;
    /**
     * These are interpretation results returned by interpret, not FTP reply codes.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int NA = 3;

    /**
     * Empty code sets make every code interpret as NA.
     */
    public Interpretor(String command) {
        this.command = command;
        this.description = "Sending command " + command;
        successCodes = new HashSet<Integer>();
        failureCodes = new HashSet<Integer>();
    }

    public Interpretor(String command, Set<Integer> successCodes, Set<Integer> failureCodes, String description) {
        this.command = command;
        this.successCodes = successCodes;
        this.failureCodes = failureCodes;
        this.description = description;
    }

    public boolean intercept(String command) {
        return this.command.equalsIgnoreCase(command);
    }

    /**
     * Based on the code specified, decides whether it's a success, failure or irrelevant.
     * Returns an integer conventionally used.
     */
    public int interpret(int code) {
        // Success is checked first, so a code listed in both sets counts as success; e.g. 250 in
        // both gives SUCCESS.
        if (successCodes.contains(code)) {
            return SUCCESS;
        }
        if (failureCodes.contains(code)) {
            return FAILURE;
        }
        return NA;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Notifies the listener, or logs the request when no listener is set.
     */
    public void onSending(Request req) {
        if (listener != null) {
            listener.onCommunicating(req);
        } else {
            // Without a description the text is "Communicating..". Args are appended only when the
            // request carries them.
            Logger.getLogger(getClass().getName()).log(Level.INFO, "On " + (getDescription() == null ? "Communicating.." : getDescription()) + (req.getArgs() == null ? "" : ": args[" + StringUtils.join(req.getArgs(), ", ") + "]"));
        }
    }

    /**
     * Delegates to <code>success</code> when a listener is set.
     */
    public void onSuccess(Response rep) {
        // success() is called only with a listener set, so implementations may use getListener()
        // without a null check.
        if (listener != null) {
            success(rep);
        }
    }

    /**
     * This makes implementation details for <code>onSuccess</code> simpler and only focuses
     * on the results of the success
     */
    public abstract void success(Response rep);

    public void onFailure(Response rep) {
        if (listener != null) {
            listener.failure(rep);
        }
    }

    public void onUnrecognized(Response rep) {
        if (listener != null) {
            listener.unrecognized(rep);
        }
    }

    /**
     * Reports a failure together with the exception that caused it.
     */
    public void onFailureWithException(Response rep, Exception ex) {
        // Called in addition to, not instead of, the code-based callback for the same response.
        if (listener != null) {
            listener.failure(rep, ex);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public String getCommand() {
        return command;
    }
}
