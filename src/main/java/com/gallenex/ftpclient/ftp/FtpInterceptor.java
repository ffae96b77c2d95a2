/*
 * Feeds Commons Net's protocol events into the Interceptor: each command the FTPClient sends
 * becomes a Request, and each reply becomes a Response with its code, flattened text and an
 * explanation from the reply table. Both tables are read from pipe-separated lines, taken from a
 * file path or else a classpath resource of that name. Interpretors built here turn a success into
 * the matching FtpListener callback, using args FtpClient set beforehand.
 */
package com.gallenex.ftpclient.ftp;

import com.gallenex.ftpclient.base.Interceptor;
import com.gallenex.ftpclient.base.Interpretor;
import com.gallenex.ftpclient.base.Request;
import com.gallenex.ftpclient.base.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

public class FtpInterceptor extends Interceptor implements ProtocolCommandListener {

    public FtpInterceptor(String rfc859File, String rfc859ErrorData) {
        super(getInterpretors(rfc859File), getReplyData(rfc859ErrorData));
    }

    @Override
    public void protocolCommandSent(ProtocolCommandEvent pce) {
        Request req = new Request();
        // Upper-casing matters because the map lookup in start is case-sensitive; only commands
        // written in upper case in the data file will match.
        req.setCommand(pce.getCommand().toUpperCase());
        send(req);
    }

    @Override
    public void protocolReplyReceived(ProtocolCommandEvent pce) {
        Response rep = new Response();
        rep.setCode(pce.getReplyCode());
        // Removes line feeds and trims, so "220 Ready\r\n" becomes "220 Ready"; lines of a
        // multi-line reply are joined with nothing between them.
        rep.setFtpReply(Pattern.compile("\n").matcher(pce.getMessage()).replaceAll("").trim());
        rep.setRfc859Explanation(replyData.get(rep.getCode()));
        receive(rep);
    }

    public void progress(long total, long progress) {
        // A total below 1 means no known size, as after setTransferringSize(0), so nothing is
        // reported.
        if (total < 1) {
            return;
        }
        // Caps progress at total: with total 200, progress 50 gives 25 percent, and progress 250
        // becomes 200, giving 100 percent.
        long prog = progress == total ? total : progress > total ? total : progress;
        if (getListener() != null) {
            if (getListener() instanceof FtpListener) {
                ((FtpListener) getListener()).transferred(total, prog, (prog * 100) / total);
            }
        }
    }

    public static Map<Integer, String> getReplyData(String rfc859ErrorData) {
        Scanner sc;
        try {
            sc = new Scanner(new File(rfc859ErrorData)).useDelimiter("\\n");
        } catch (FileNotFoundException e) {
            sc = new Scanner(FtpInterceptor.class.getResourceAsStream(rfc859ErrorData)).useDelimiter("\\n");
        }
        Map<Integer, String> map = new HashMap<Integer, String>();
        while (sc.hasNext()) {
            String line = sc.next();
            line = line.trim();
            // Each line is code|message; the first field must parse as an int and a second field
            // must exist, or loading throws. A repeated code keeps the later message.
            String[] elements = line.split("\\|");
            String code = elements[0];
            String message = elements[1];
            map.put(Integer.parseInt(code), message);
        }
        return map;
    }

    public static Map<String, Interpretor> getInterpretors(String rfc859File) {
        Map<String, Interpretor> interpretors = new HashMap<String, Interpretor>();
        Scanner sc;
        try {
            sc = new Scanner(new File(rfc859File)).useDelimiter("\\n");
        } catch (FileNotFoundException e) {
            sc = new Scanner(FtpInterceptor.class.getResourceAsStream(rfc859File)).useDelimiter("\\n");
        }
        while (sc.hasNext()) {
            Interpretor interpretor = getInterpretor(sc.next());
            // Keyed by the command as written; a repeated command keeps the later line.
            interpretors.put(interpretor.getCommand(), interpretor);
        }
        return interpretors;
    }

    public static Interpretor getInterpretor(String rfc859Line) {
        rfc859Line = rfc859Line.trim();
        // Expects command|success codes|failure codes|description with comma-separated codes;
        // CWD|250|550|Changing directory gives success {250} and failure {550}. Each code list
        // needs at least one integer, or parseInt throws.
        String[] split = rfc859Line.split("\\|");
        String command = split[0];
        String description = split[3];
        Set<Integer> successCodes = new HashSet<Integer>();
        Set<Integer> failureCodes = new HashSet<Integer>();
        for (String successCode : split[1].split(",")) {
            successCodes.add(Integer.parseInt(successCode.trim()));
        }
        for (String failureCode : split[2].split(",")) {
            failureCodes.add(Integer.parseInt(failureCode.trim()));
        }
        return new Interpretor(command, successCodes, failureCodes, description) {
            @Override
            public void success(Response rep) {
                // getListener is non-null here because onSuccess calls success only when a
                // listener is set; EXCH, and any listener that is not an FtpListener, get the
                // generic callback.
                if (command.equalsIgnoreCase("exch") || !(getListener() instanceof FtpListener)) {
                    getListener().success(rep);
                } else {
                    // Arg order follows the FtpClient method that set them: RETR gets pathname,
                    // downloadAs, remoteDir and localDir from downloadFile, and PASS gets the
                    // username and the masked password from login.
                    Object[] args = rep.getArgs();
                    if (command.equalsIgnoreCase("conn")) {
                        ((FtpListener) getListener()).connect((String) args[0], rep);
                    } else if (command.equalsIgnoreCase("dcon")) {
                        ((FtpListener) getListener()).disconnect(rep);
                    } else if (command.equalsIgnoreCase("pass")) {
                        ((FtpListener) getListener()).login((String) args[0], (String) args[1], rep);
                    } else if (command.equalsIgnoreCase("quit")) {
                        ((FtpListener) getListener()).logout(rep);
                    } else if (command.equalsIgnoreCase("cwd")) {
                        ((FtpListener) getListener()).setRemoteDir((String) args[0], rep);
                    } else if (command.equalsIgnoreCase("mkd")) {
                        ((FtpListener) getListener()).createRemoteDir((String) args[0], (String) args[1], rep);
                    } else if (command.equalsIgnoreCase("cld")) {
                        ((FtpListener) getListener()).setLocalDir((String) args[0], rep);
                    } else if (command.equalsIgnoreCase("list")) {
                        ((FtpListener) getListener()).list((String) args[0], rep);
                    } else if (command.equalsIgnoreCase("dele")) {
                        ((FtpListener) getListener()).delete((String) args[0], rep);
                    } else if (command.equalsIgnoreCase("retr")) {
                        ((FtpListener) getListener()).download((String) args[0], (String) args[1], (String) args[2], (String) args[3], rep);
                    } else if (command.equalsIgnoreCase("stor")) {
                        ((FtpListener) getListener()).upload((String) args[0], (String) args[1], (String) args[2], (String) args[3], rep);
                    }
                }
            }
        };
    }
}
