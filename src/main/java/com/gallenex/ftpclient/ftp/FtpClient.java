package com.gallenex.ftpclient.ftp;

import com.gallenex.ftpclient.ftp.clientele.FtpClient6;

public class FtpClient extends FtpClient6 {

    private FtpClient() {
        this("/rfc859.dat", "/rfc859reply.dat");
    }

    private FtpClient(String rfc859File, String rfc859ErrorData) {
        super(rfc859File, rfc859ErrorData);
    }

    public static FtpClient getFtpClient() {
        return new FtpClient();
    }

    public static FtpClient getFtpClient(String rfc859File, String rfc859ErrorData) {
        return new FtpClient(rfc859File, rfc859ErrorData);
    }
}
