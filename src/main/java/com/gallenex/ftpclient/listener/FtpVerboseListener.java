/*
 * Extends VerboseListener with a detailed report for each FTP operation, written through the
 * inherited writer. Every operation callback follows the same three steps: a tab-indented line
 * built from its arguments, then the server reply from getFtpReply, then the text from
 * getRfc859Explanation, each of the last two written only when non-null. The Response is
 * dereferenced in all of them, so it must not be null. Unlike the quiet variant, transferred
 * prints a progress line.
 */
package com.gallenex.ftpclient.listener;

import com.gallenex.ftpclient.base.Response;
import com.gallenex.ftpclient.ftp.FtpListener;

import java.io.PrintWriter;

public class FtpVerboseListener extends VerboseListener implements FtpListener {
	
	/**
	 * The parent constructor stores the writer; lines reach their target only as that
	 * PrintWriter's own flushing allows.
	 */
	public FtpVerboseListener(PrintWriter writer) {
		super(writer);
	}

	@Override
	public void connect(String host, Response response) {
		writer.println("\tConnected: " + host);
		
		// The reply is written before its explanation so the raw server text comes first; when
		// both are null only the Connected line appears.
		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void disconnect(Response response) {
		writer.println("\tDisconnected");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void login(String username, String password, Response response) {
		// Only the username is written, even in verbose mode; the password argument is not
		// printed.
		writer.println("\tLogged with username '" + username + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void logout(Response response) {
		writer.println("\tLogged out");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void setRemoteDir(String remoteDir, Response response) {
		// The line is written without checking the reply, so it reads the same whether the server
		// accepted the change or not; the reply lines below show the outcome.
		writer.println("\tRemote directory is set: '" + remoteDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void createRemoteDir(String parentRemoteDir, String remoteDir, Response response) {
		// Parent and new directory are printed as given, without joining them into one path.
		writer.println("\tRemote directory '" + remoteDir + "' is created in '" + parentRemoteDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void setLocalDir(String localDir, Response response) {
		writer.println("\tLocal directory is set: '" + localDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void list(String remoteDir, Response response) {
		writer.println("\tListing files from dir: '" + remoteDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void delete(String pathname, Response response) {
		// Same pattern as the other operations: the pathname line first, then reply and
		// explanation when present.
		writer.println("\tDeleting pathname: '" + pathname + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}
	
	@Override
	public void download(String downloadPathname, String downloadAs, String remoteDir, String localDir, Response response) {
		writer.println("\tDownloading '" + downloadPathname + "' as '" + downloadAs + "' from remote dir '" + remoteDir + "' to local dir '" + localDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	@Override
	public void upload(String uploadPathname, String uploadAs, String localDir, String remoteDir, Response response) {
		// As in the quiet variant, the local dir comes before the remote dir here, the reverse of
		// download.
		writer.println("\tUploading '" + uploadPathname + "' as '" + uploadAs + "' from local dir '" + localDir + "' to remote dir '" + remoteDir + "'");

		if (response.getFtpReply() != null) {
			writer.println("\t" + response.getFtpReply());
		}

		if (response.getRfc859Explanation() != null) {
			writer.println("\t" + response.getRfc859Explanation());
		}
	}

	/**
	 * The percentage is printed as passed in, not computed here: totalBytes 1024, bytesSent 512
	 * and percentage 50 give Transfered[50%]: 512 of 1024 bytes. One line is written per call, so
	 * the caller's call rate sets how many lines appear.
	 */
	@Override
	public void transferred(long totalBytes, long bytesSent, long percentage) {
		writer.println("\tTransfered[" + percentage +"%]: " + bytesSent + " of " + totalBytes + " bytes");
	}
}
