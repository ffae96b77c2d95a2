/*
 * Runs one manual session against an FTP server. It registers a verbose listener that writes to
 * standard output, connects, and lists the names in one remote directory. It then downloads a log
 * file into a local directory, uploads it back under another name, deletes one remote entry and
 * disconnects. The host and the local directory can be set with system properties, and every other
 * value is fixed in the code.
 */
package com.gallenex.ftpclient.util;

import com.gallenex.ftpclient.base.Listener;
import com.gallenex.ftpclient.ftp.FtpClient;
import com.gallenex.ftpclient.ftp.FtpException;
import com.gallenex.ftpclient.listener.FtpVerboseListener;
import com.gallenex.ftpclient.listener.VerboseListener;

import java.io.PrintWriter;

import org.apache.commons.net.ftp.FTPFile;

public class Tester {
	/**
	 * Autoflush is on, so each println reaches the console right away; the listener and the
	 * listing loop share this writer.
	 */
	public final static PrintWriter writter = new PrintWriter(System.out, true);
	
	public static void main(String[] args) throws FtpException {
		String server = System.getProperty("ftp.host", "ftp-host.example");
		String user = "ftpuser";
		String password = "<password>";
		
		String remoteDir = "/export/home/ftpuser/escheatment/local";
		String localDir = "/import/home/local/11";

		FtpClient ftpClient = FtpClient.getFtpClient();
		
		VerboseListener vl = new VerboseListener(writter);
		Listener l = vl;
		l = new FtpVerboseListener(writter);
		
		ftpClient.addListener(l);
		ftpClient.connect(server, user, password);
		
		ftpClient.setRemoteDir(remoteDir);
		// Prints only the name of each entry listed for the remote directory set on the line
		// above.
		for (FTPFile ftpFile : ftpClient.list()) {
			writter.println(ftpFile.getName());
		}
		
		ftpClient.setLocalDir(System.getProperty("ftp.localDir", "C:\\Users\\someuser\\Documents\\New folder"), true);
		ftpClient.download("WS_FTP.LOG");
		
		ftpClient.uploadFile("WS_FTP.LOG", "WS_FTP1.LOG");
		
		ftpClient.delete("wwww");
		
		ftpClient.disconnect(true);
	}
}
