/*
 * Reports the start of each request and the outcome of each reply on a PrintWriter in short
 * tab-indented lines with the reply text in brackets. The writer is its only state and is shared
 * with subclasses, which append their own lines to the same output.
 */
package com.gallenex.ftpclient.listener;

import com.gallenex.ftpclient.base.Listener;
import com.gallenex.ftpclient.base.Request;
import com.gallenex.ftpclient.base.Response;
import com.gallenex.ftpclient.util.StringUtils;

import java.io.PrintWriter;

public class QuietListener implements Listener {
	
	/**
	 * Set once by the constructor; subclasses write their operation lines through it.
	 */
	protected PrintWriter writer;
	
	public QuietListener(PrintWriter writer) {
		this.writer = writer;
	}

	@Override
	public void onCommunicating(Request request) {
		// With null args only the ellipsis follows: command PWD with no args prints On trying to
		// communicate with the command 'PWD'...
		writer.println(
				"On trying to communicate with the command '" + request.getCommand() + "'" +
				(request.getArgs() == null ? "..." : " and params: [" + StringUtils.join(request.getArgs(), ", ") + "]...")
				);
	}

	@Override
	public void success(Response response) {
		// The reply bracket and the args list are each left out when null.
		writer.println(
				"\tSuccess reply" +
				(response.getFtpReply() != null ? "[" + response.getFtpReply() + "]" : "") +
				(response.getArgs() == null ? "" : ": [" + StringUtils.join(response.getArgs(), ", ") + "]")
				);
	}

	@Override
	public void failure(Response response) {
		writer.println(
				"\tFailure reply[" + response.getFtpReply() + "]" +
				(response.getArgs() == null ? "" : ": [" + StringUtils.join(response.getArgs(), ", ") + "]")
				);
	}
	
	@Override
	public void failure(Response response, Exception ex) {
		// The exception message fills the brackets where the other handlers put the reply, and the
		// reply itself follows on a second line without a tab.
		writer.println(
				"\tFailure reply[" + ex.getMessage() + "]" +
				(response.getArgs() == null ? "" : ": [" + StringUtils.join(response.getArgs(), ", ") + "]")
				);
		writer.println(response.getFtpReply());
	}

	@Override
	public void unrecognized(Response response) {
		writer.println(
				"\tUnrecognized reply[" + response.getFtpReply() + "]" +
				(response.getArgs() == null ? "" : ": [" + StringUtils.join(response.getArgs(), ", ") + "]")
				);
	}
}
