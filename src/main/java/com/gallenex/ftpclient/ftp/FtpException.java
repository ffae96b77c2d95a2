package com.gallenex.ftpclient.ftp;

/**
 * Thrown when an FTP operation cannot be carried out.
 */
public class FtpException extends Exception {

    private static final long serialVersionUID = 1L;

    public FtpException(String message) {
        super(message);
    }

    public FtpException(Exception cause) {
        super(cause);
    }
}
