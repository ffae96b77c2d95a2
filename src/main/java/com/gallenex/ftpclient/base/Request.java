package com.gallenex.ftpclient.base;

/**
 * A command sent to the server, or one of the client's own steps, with its
 * arguments.
 */
public class Request {

    private String command;
    private Object[] args;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}
